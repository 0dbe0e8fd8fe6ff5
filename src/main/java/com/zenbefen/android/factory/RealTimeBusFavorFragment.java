/*
 * Shows the user's saved bus favourites in three tabs (routes, stations and transfer plans), each
 * a pull-to-refresh list on one page of a pager, with rows read from the local database `fdb`. The
 * radio group and the pager are kept in step through the static `current_item`. Every list load is
 * posted as a message to `handler` and then run on the main thread. Tapping a row opens a detail
 * screen with the row's keys in a Bundle. A long press asks for confirmation, deletes the matching
 * rows from `fdb`, and then posts a reload of that list.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.BusViewPager;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields this class uses but does not declare (`mContentView`, `mLayoutInflater`, `mContext`,
 * `fdb`, `module_data`, `api_data`, `sign`) come from `BaseFragment`.
 */
public class RealTimeBusFavorFragment extends BaseFragment {
    @InjectByName
    private RadioGroup bus_favor_group;
    @InjectByName
    private RadioButton bus_favor_line_radio, bus_favor_station_radio, bus_favor_transfer_radio;
    @InjectByName
    private BusViewPager bus_favor_pager;
    @InjectByName
    private TextView bus_favor_declare;
    /**
     * Static, so the selected tab is shared by every instance and outlives the fragment; a new
     * instance reopens on the last tab the user chose. 0 is routes, 1 stations and 2 transfers,
     * matching the page order built in `initView`.
     */
    private static int current_item = 0;
    private List<View> favor_views;
    private XListView mFavorLineList;
    private ImageView mFavorLineNoDataImg;
    private XListView mFavorStationList;
    private XListView mFavorTransferList;
    private FrameLayout mFavorLineNoData, mFavorStationNoData, mFavorTransferNoData;
    private StationFavorAdapter mStationFavorAdapter;
    private LineFavorAdapter mLineFavorAdapter;
    private TransferFavorAdapter mTransferFavorAdapter;
    private Handler handler;
    private String gongjiao_declareinfo, gongjiao_declareurl;
    /**
     * Message codes for `handler`; they only need to differ from one another, and each maps to one
     * of the three load methods.
     */
    private static final int SET_LINE_FAVOR_DATA = 9;
    private static final int SET_STATION_FAVOR_DATA = 10;
    private static final int SET_TRANSFER_FAVOR_DATA = 11;
    private ModuleData moduleData;

    public RealTimeBusFavorFragment() {
    }

    /**
     * The map holds the module's configuration; `getButtonColor` reads the checked-tab background
     * colour from it.
     */
    public RealTimeBusFavorFragment(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the Looper of the thread running `onCreate`, the main
        // thread, so every list load runs on the UI thread after the current event finishes.
        // `onCreate` runs before `onCreateView`, so `handler` exists by the time `initView` posts
        // its first load.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                case SET_LINE_FAVOR_DATA:
                    setLineFavorData();
                    break;
                case SET_STATION_FAVOR_DATA:
                    setStationFavorData();
                    break;
                case SET_TRANSFER_FAVOR_DATA:
                    setTransferFavorData();
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is built only once and then reused. A View can have only one parent, so
        // a cached view still attached to an earlier container is removed first; otherwise adding
        // it again would throw IllegalStateException.
        if (mContentView == null) {
            initView();
        }
        ViewGroup p = (ViewGroup) mContentView.getParent();
        if (p != null) {
            p.removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        // `Injection.init` fills the `@InjectByName` fields from the inflated layout; they are
        // null until this call, so every use of them below must come after it.
        mContentView = mLayoutInflater.inflate(R.layout.bus_favor, null);
        Injection.init(this, mContentView);

        // Each tab gets white text when checked and grey text otherwise, over a background that is
        // the configured colour when checked and light grey otherwise.
        bus_favor_line_radio.setTextColor(getTabTextColor(moduleData));
        bus_favor_station_radio.setTextColor(getTabTextColor(moduleData));
        bus_favor_transfer_radio.setTextColor(getTabTextColor(moduleData));
        bus_favor_line_radio.setBackgroundDrawable(getButtonColor());
        bus_favor_station_radio.setBackgroundDrawable(getButtonColor());
        bus_favor_transfer_radio.setBackgroundDrawable(getButtonColor());

        // An empty disclaimer hides the bar. Otherwise its text is shown, and tapping it opens the
        // configured `gongjiao_declareurl` through `Go2Util`.
        gongjiao_declareinfo = ConfigureUtils.getMultiValue(api_data, "disclaimer", "");
        gongjiao_declareurl = ConfigureUtils.getMultiValue(api_data, "gongjiao_declareurl", "");
        if (TextUtils.isEmpty(gongjiao_declareinfo)) {
            bus_favor_declare.setVisibility(View.GONE);
        } else {
            bus_favor_declare.setText(gongjiao_declareinfo);
            if (!TextUtils.isEmpty(gongjiao_declareinfo)) {
                bus_favor_declare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
                    }
                });
            }
        }
        // All three pages use the same item layout, and their order in `favor_views` fixes the
        // pager indices. These must match the 0/1/2 values used by the radio listener,
        // `onPageSelected` and `setFavorItem`. Only the route page swaps in its own empty-state
        // image.
        favor_views = new ArrayList<View>();
        View mFavorLine = mLayoutInflater.inflate(R.layout.bus_favor_pager_item, null);
        mFavorLineList = (XListView) mFavorLine.findViewById(R.id.list_view);
        mFavorLineList.init(0, 0);
        mFavorLineNoData = (FrameLayout) mFavorLine.findViewById(R.id.realtimebus_favor_nodata_layout);
        mFavorLineNoDataImg = (ImageView) mFavorLine.findViewById(R.id.realtimebus_favor_nodata_img);
        ThemeUtil.setImageResource(mContext, mFavorLineNoDataImg, R.drawable.realtimebus_favor_route_nodata_2x);
        favor_views.add(mFavorLine);
        View mFavorStation = mLayoutInflater.inflate(R.layout.bus_favor_pager_item, null);
        mFavorStationList = (XListView) mFavorStation.findViewById(R.id.list_view);
        mFavorStationList.init(0, 0);
        mFavorStationNoData = (FrameLayout) mFavorStation.findViewById(R.id.realtimebus_favor_nodata_layout);
        favor_views.add(mFavorStation);

        View mFavorTransfer = mLayoutInflater.inflate(R.layout.bus_favor_pager_item, null);
        mFavorTransferList = (XListView) mFavorTransfer.findViewById(R.id.list_view);
        mFavorTransferList.init(0, 0);
        mFavorTransferNoData = (FrameLayout) mFavorTransfer.findViewById(R.id.realtimebus_favor_nodata_layout);
        favor_views.add(mFavorTransfer);
        MyPagerAdapter pager_adapter = new MyPagerAdapter(favor_views);
        bus_favor_pager.setAdapter(pager_adapter);

        // Restores the saved tab before `setListeners` runs. No listener is attached yet, so
        // `setFavorItem` posts the load message itself instead of relying on `onPageSelected`.
        setFavorItem(current_item);
        setListeners();
    }

    @SuppressWarnings("deprecation")
    private Drawable getButtonColor() {
        // The checked state uses the configured colour (white if none is set). The empty state
        // array matches every state, and a StateListDrawable picks the first match, so it must be
        // added last or it would hide the checked entry.
        int buttonBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        StateListDrawable stateListDrawable = new StateListDrawable();
        try {
            stateListDrawable.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(buttonBgColor));
            stateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#dddddd")));
        } catch (Exception e) {

        }
        return stateListDrawable;
    }


    private ColorStateList getTabTextColor(ModuleData moduleData) {
        // A ColorStateList also takes the first matching entry: an unchecked tab gets grey
        // (#757575) and a checked tab gets white.
        int[][] states = new int[][] { new int[] { -android.R.attr.state_checked }, //未选中
                new int[] { android.R.attr.state_checked }, // 选中
        };
        int[] colors = new int[] { Color.parseColor("#757575"), Color.parseColor("#ffffff") };
        return new ColorStateList(states, colors);
    }

    private void setListeners() {
        // A tab change only moves the pager. Loading happens in `onPageSelected`, which the pager
        // calls only when the page actually changes.
        bus_favor_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bus_favor_line_radio) {
                    current_item = 0;
                    bus_favor_pager.setCurrentItem(0);
                } else if (checkedId == R.id.bus_favor_station_radio) {
                    current_item = 1;
                    bus_favor_pager.setCurrentItem(1);
                } else if (checkedId == R.id.bus_favor_transfer_radio) {
                    current_item = 2;
                    bus_favor_pager.setCurrentItem(2);
                }
            }
        });
        bus_favor_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both pass through here, so `current_item` always holds the
                // page last shown, and the matching list is reloaded from the database each time
                // its page is selected.
                current_item = position;
                switch (position) {
                case 0:
                    handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
                    break;
                case 1:
                    handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
                    break;
                case 2:
                    handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mFavorLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null) {
                    return;
                }
                // The list's position counts its header rows (the pull-to-refresh header), so they
                // are subtracted to index the adapter. A negative result means a header was tapped
                // and is ignored. For example, with one header, position 1 is adapter item 0.
                int i = position - mFavorLineList.getHeaderViewsCount();
                if (i < 0) {
                    return;
                }
                if (mLineFavorAdapter != null) {
                    BusFavorRouteBean bean = (BusFavorRouteBean) mLineFavorAdapter.getItem(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("routeid", bean.getRouteid());
                    bundle.putString("stationname", bean.getSegmentname());
                    // The detail screen receives the route's `routeid` and its segment name under
                    // the key `stationname`.
                    Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null, bundle);
                }
            }
        });
        mFavorLineList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null) {
                    return false;
                }
                int i = position - 2;
                if (mLineFavorAdapter != null) {
                    final BusFavorRouteBean bean = (BusFavorRouteBean) mLineFavorAdapter.getItem(i);
                    // The delete runs only from the confirm button's listener. The other button
                    // has a null listener, so it just closes the dialog.
                    MMAlert.showAlert(mContext, mContext.getResources().getDrawable(android.R.drawable.ic_dialog_alert), mContext
                            .getString(R.string.bus_delete_confirm), mContext.getString(R.string.bus_delete_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes every stored route row with this `routeid`, then posts a
                            // reload so the list is rebuilt from the database and not patched in
                            // place.
                            fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='" + escapeSqlValue(bean.getRouteid()) + "'");
                            handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
                            dialog.dismiss();
                        }
                    }, null, true);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        // Pull-to-refresh simply re-reads the database. `onLoadMore` stays empty because
        // pull-to-load is turned off in `setLineFavorData`.
        mFavorLineList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
            }

            @Override
            public void onLoadMore() {
            }
        });

        mFavorStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null) {
                    return;
                }
                int i = position - mFavorStationList.getHeaderViewsCount();
                if (i < 0) {
                    return;
                }
                if (mStationFavorAdapter != null) {
                    BusFavorStationBean bean = (BusFavorStationBean) mStationFavorAdapter.getItem(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("stationname", bean.getStationname());
                    bundle.putString("stationid", bean.getStationid());
                    // The station detail screen receives the station's name and id.
                    Go2Util.startDetailActivity(mContext, sign, "RealTimeBusStationDetailList", null, bundle);
                }
            }
        });
        mFavorStationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null) {
                    return false;
                }
                int i = position - 2;
                if (mStationFavorAdapter != null) {
                    final BusFavorStationBean bean = (BusFavorStationBean) mStationFavorAdapter.getItem(i);
                    MMAlert.showAlert(mContext, mContext.getResources().getDrawable(android.R.drawable.ic_dialog_alert), mContext
                            .getString(R.string.bus_delete_confirm), mContext.getString(R.string.bus_delete_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes every stored station row whose `stationid` matches, then
                            // reloads the station list from the database.
                            fdb.deleteByWhere(BusFavorStationBean.class, "stationid='" + escapeSqlValue(bean.getStationid()) + "'");
                            handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
                            dialog.dismiss();
                        }
                    }, null, true);
                }
                return true;
            }
        });
        mFavorStationList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
            }

            @Override
            public void onLoadMore() {
            }
        });

        mFavorTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null) {
                    return;
                }
                int i = position - mFavorTransferList.getHeaderViewsCount();
                if (i < 0) {
                    return;
                }
                if (mTransferFavorAdapter != null) {
                    BusFavorTransferBean bean = (BusFavorTransferBean) mTransferFavorAdapter.getItem(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("stationname", bean.getStationname());
                    bundle.putString("plan", bean.getPlan());
                    bundle.putString("num", bean.getNum());
                    // The transfer screen receives the station name, the `plan` and `num` strings
                    // of the saved transfer.
                    Go2Util.startDetailActivity(mContext, sign, "RealTimeBusTransferFavor", null, bundle);
                }
            }
        });
        mFavorTransferList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null) {
                    return false;
                }
                int i = position - 2;
                if (mTransferFavorAdapter != null) {
                    final BusFavorTransferBean bean = (BusFavorTransferBean) mTransferFavorAdapter.getItem(i);
                    MMAlert.showAlert(mContext, mContext.getResources().getDrawable(android.R.drawable.ic_dialog_alert), mContext
                            .getString(R.string.bus_delete_confirm), mContext.getString(R.string.bus_delete_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Transfer favourites are keyed by `plan`, so every row with the same
                            // plan string is deleted together.
                            fdb.deleteByWhere(BusFavorTransferBean.class, "plan='" + escapeSqlValue(bean.getPlan()) + "'");
                            handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
                            dialog.dismiss();
                        }
                    }, null, true);
                }
                return true;
            }
        });
        mFavorTransferList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Moves the pager, checks the matching radio button and posts that tab's load. Values outside
     * 0–2 do nothing; `current_item` is only ever set to 0–2 by the listeners or to a page index
     * of the three-page pager.
     */
    private void setFavorItem(int currenItem) {
        switch (currenItem) {
        case 0:
            bus_favor_pager.setCurrentItem(currenItem);
            bus_favor_line_radio.setChecked(true);
            handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
            break;
        case 1:
            bus_favor_pager.setCurrentItem(currenItem);
            bus_favor_station_radio.setChecked(true);
            handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
            break;
        case 2:
            bus_favor_pager.setCurrentItem(currenItem);
            bus_favor_transfer_radio.setChecked(true);
            handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
            break;
        default:
            break;
        }
    }

    /**
     * Reads every stored route and builds a new adapter on each call instead of updating the old
     * one. A non-empty result shows the list; an empty one shows the no-data frame instead.
     * `stopRefresh` runs in both branches so a pull-to-refresh spinner always ends. The refresh
     * time passed is the raw millisecond count as a string.
     */
    private void setLineFavorData() {
        List<BusFavorRouteBean> list = fdb.findAll(BusFavorRouteBean.class);
        if (list.size() > 0) {
            mLineFavorAdapter = new LineFavorAdapter(list);
            mFavorLineList.setAdapter(mLineFavorAdapter);
            mFavorLineList.setIsShowBottom(true);
            mFavorLineList.setPullLoadEnable(false);
            mFavorLineNoData.setVisibility(View.GONE);
            mFavorLineList.setVisibility(View.VISIBLE);
        } else {
            mFavorLineList.setVisibility(View.GONE);
            mFavorLineNoData.setVisibility(View.VISIBLE);
        }
        mFavorLineList.stopRefresh();
        mFavorLineList.setRefreshTime("" + System.currentTimeMillis());
    }

    /**
     * Same flow as `setLineFavorData`, for the station rows and their views.
     */
    private void setStationFavorData() {
        List<BusFavorStationBean> list = fdb.findAll(BusFavorStationBean.class);
        if (list.size() > 0) {
            mStationFavorAdapter = new StationFavorAdapter(list);
            mFavorStationList.setAdapter(mStationFavorAdapter);
            mFavorStationList.setIsShowBottom(true);
            mFavorStationList.setPullLoadEnable(false);
            mFavorStationNoData.setVisibility(View.GONE);
            mFavorStationList.setVisibility(View.VISIBLE);
        } else {
            mFavorStationNoData.setVisibility(View.VISIBLE);
            mFavorStationList.setVisibility(View.GONE);
        }
        mFavorStationList.stopRefresh();
        mFavorStationList.setRefreshTime("" + System.currentTimeMillis());
    }

    /**
     * Same flow as `setLineFavorData`, for the transfer rows and their views.
     */
    private void setTransferFavorData() {
        List<BusFavorTransferBean> list = fdb.findAll(BusFavorTransferBean.class);
        if (list.size() > 0) {
            mTransferFavorAdapter = new TransferFavorAdapter(list);
            mFavorTransferList.setAdapter(mTransferFavorAdapter);
            mFavorTransferList.setIsShowBottom(true);
            mFavorTransferList.setPullLoadEnable(false);
            mFavorTransferNoData.setVisibility(View.GONE);
            mFavorTransferList.setVisibility(View.VISIBLE);
        } else {
            mFavorTransferNoData.setVisibility(View.VISIBLE);
            mFavorTransferList.setVisibility(View.GONE);
        }
        mFavorTransferList.stopRefresh();
        mFavorTransferList.setRefreshTime("" + System.currentTimeMillis());
    }

    // Marks the route number with '@' (prefix + number + "@" + suffix), dropping the "路" suffix
    private String parseName(String name) {
        // `name2` ends up as the last run of digits in the name, because the loop keeps
        // overwriting it.
        String name1 = null, name2 = "";
        if (!name.contains("@")) {
            String regEx = "\\d+";
            String temp = name.replace("路", "");
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(temp);
            while (m.find()) {
                name2 = m.group();
            }
            // Splitting on the digit runs yields the text before and after the number, and Java
            // drops trailing empty strings. For "12路": temp "12", split gives no parts, result
            // "12@ ". For "K12路区间": temp "K12区间", parts ["K", "区间"], result "K12@区间". A name with
            // two digit runs splits into three parts, matches no branch and is returned unchanged.
            // A name that already contains '@' is also returned as is.
            String[] name1s = temp.split(regEx);
            if (name1s.length == 0) {
                name = name2 + "@ ";
            } else if (name1s.length == 1) {
                name1 = name1s[0];
                name = name1 + name2 + "@ ";
            } else if (name1s.length == 2) {
                name1 = name1s[0];
                name = name1 + name2 + "@" + name1s[1];
            }
        }
        return name;
    }

    /**
     * Strips every '@'. Applied after `parseName` in `LineFavorAdapter`, the net effect for "12路"
     * is "12 " and for "K12路区间" is "K12区间".
     */
    private String parseName3(String name) {
        if (name.contains("@")) {
            return name.replace("@", "");
        }
        return name;
    }

    // Doubles single quotes so the value is safe inside a quoted SQL literal
    private static String escapeSqlValue(String value) {
        // `String.valueOf` turns a null id into the text "null", so a null key produces the
        // literal 'null' in the WHERE clause instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Wraps the list returned by `fdb.findAll` directly. `getItem` indexes it by adapter position,
     * and `getItemId` is always 0, so ids carry no meaning for this list.
     */
    private class StationFavorAdapter extends BaseAdapter {

        private List<BusFavorStationBean> list;

        public StationFavorAdapter(List<BusFavorStationBean> list) {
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
            // Row views are recycled. A fresh row looks its children up once and keeps them in a
            // ViewHolder tag, and a recycled row reads them back from that tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_favor_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_name);
                holder.brief = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_brief);
                holder.icon = (ImageView) convertView.findViewById(R.id.bus_faovr_list_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusFavorStationBean bean = list.get(position);
            // The icon and texts are set on every bind, because a recycled row still shows the
            // previous item's values.
            ThemeUtil.setImageResource(mContext, holder.icon, R.drawable.realtimebus_icon_station_2x);
            holder.name.setText(bean.getStationname());
            holder.brief.setText(bean.getBrief());
            return convertView;
        }
    }

    /**
     * Same structure as `StationFavorAdapter`, over route rows. Its row title is the route's
     * segment name run through `parseName` and then `parseName3`.
     */
    private class LineFavorAdapter extends BaseAdapter {

        private List<BusFavorRouteBean> list;

        public LineFavorAdapter(List<BusFavorRouteBean> list) {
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_favor_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_name);
                holder.brief = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_brief);
                holder.icon = (ImageView) convertView.findViewById(R.id.bus_faovr_list_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusFavorRouteBean bean = list.get(position);
            ThemeUtil.setImageResource(mContext, holder.icon, R.drawable.realtimebus_icon_route_2x);
            // The segment name has the "路" removed by `parseName`, and then the '@' marker that
            // `parseName` adds is removed by `parseName3`.
            holder.name.setText(parseName3(parseName(bean.getSegmentname())));
            holder.brief.setText(bean.getBrief());
            return convertView;
        }
    }

    /**
     * Same structure as `StationFavorAdapter`, over transfer rows.
     */
    private class TransferFavorAdapter extends BaseAdapter {
        private List<BusFavorTransferBean> list;

        public TransferFavorAdapter(List<BusFavorTransferBean> list) {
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_favor_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_name);
                holder.brief = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_brief);
                holder.icon = (ImageView) convertView.findViewById(R.id.bus_faovr_list_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusFavorTransferBean bean = list.get(position);
            ThemeUtil.setImageResource(mContext, holder.icon, R.drawable.realtimebus_textfield_interchange_active_2x);
            // Only the station name is bound. The brief view is never written, so it keeps
            // whatever the row layout defines.
            holder.name.setText(bean.getStationname());
            return convertView;
        }
    }

    /**
     * Shared by all three adapters because they inflate the same row layout
     * (`bus_favor_list_item`).
     */
    static class ViewHolder {
        TextView name;
        TextView brief;
        ImageView icon;
    }
}
