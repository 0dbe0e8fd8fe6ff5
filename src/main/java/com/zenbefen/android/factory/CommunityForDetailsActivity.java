/*
 * Shows one forum board: a header with the board's details and follow state, a rotating strip of
 * announcements, a paged list of posts, an optional filter popup for event and vote posts, and a
 * popup for choosing which kind of post to write. onCreate builds the views, and each onResume
 * fetches the header, first from the local cache and then from the network. On the first showing,
 * a successful header response also triggers the list refresh and the announcement fetch. Filter
 * choices are kept per row in index_map (confirmed) and index_map_temp (pending). Confirming turns
 * them into query parameters for onLoadMore, and a post-upload broadcast refreshes the list and
 * scrolls it to the top.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityColumnBean;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.CommunityModuleNoticeBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.CommunityPopWindow;
import com.zenbefen.android.factory.ui.views.VerticalGestureDetector;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityItemViewAdapter;
import com.zenbefen.android.factory.views.EventAutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataLoadListener so that ListViewLayout calls onLoadMore for pull-to-refresh and
 * load-more. Views are inflated with a null parent throughout, which is why the inflate-params
 * lint check is suppressed.
 */
@SuppressLint("InflateParams")
public class CommunityForDetailsActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Menu id for the filter icon; initMyActionBar passes it to actionBar.addMenu and onMenuClick
     * matches on it.
     */
    public static final int SET_SELECTION = 8;
    /**
     * Forum id read from the launch bundle under "id". It is appended as forum_id to the detail,
     * announcement and post-list URLs and passed as "id" to the editors.
     */
    private String post_module_id;
    private DataListAdapter dataListAdapter;
    private CommunityPopWindow pop;
    private ListViewLayout listViewLayout;
    private ViewFlipper viewFlipper;
    private VerticalGestureDetector notice_gesture;
    private FrameLayout notice_gesture_fl;
    /**
     * Follow flag taken from the header bean: "1" means followed, and any other value shows the
     * add icon. While it is empty, the follow button does nothing for a logged-in user.
     */
    private String is_my_care;
    /**
     * Index chosen in the title popup, which matches the title list built in setHeaderViewData.
     * onLoadMore adds is_hot=1 for 1 and is_essence=1 for 2, and adds nothing for 0.
     */
    private int currentType = 0;    //0：全部  1：热帖  2：精华
    private LayoutInflater inflater;
    /**
     * Starts as an empty bean rather than null, so the header-dependent click checks pass before
     * any data arrives; setHeaderViewData replaces it with the first parsed entry.
     */
    private CommunityBBSBean headerBean = new CommunityBBSBean();

    /***********
     * 表头view ***********
     *************************/
    private View header;
    private RelativeLayout mModuleMainLayout;
    private RelativeLayout mModuleTitleLayout;
    /**
     * Height of the header background image, set to a quarter of the screen width in
     * initHeaderViews and reused when loading that image.
     */
    private int title_bg_height;
    private ImageView mModuleTitleBgIv, mModuleTitleHeadImg;
    private TextView mModuleTitleContentName, mModuleTitleContentBrief;
    private LinearLayout mModuleTitleContentLayout;
    private TextView mModuleTitleContentBriefText1, mModuleTitleContentBriefText2;
    private LinearLayout mModuleTitleContentRightLayout;
    private ImageView mModuleTitleContentRightImg;
    private LinearLayout notice_ll;
    private ImageView post_iv;
    private View mContentView;

    /***********  广播 ***********/
    private CommunityNoteReceiver receiver;
    /**
     * Set by the upload broadcast and consumed in onResume, which clears it only once the list
     * view exists to scroll.
     */
    private boolean shouldScrollTop = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before any URL is built, because every request in this screen keys on this
        // forum id.
        post_module_id = bundle.getString("id");
        inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.community_main_layout, null);
        // Board background comes from the module's attrs/listBackground setting, defaulting to
        // white.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // These two signs decide whether the filter icon, the filter popup and the event and vote
        // editors exist. They must be set before initMyActionBar and initSelection run, because
        // both check them.
        eventSign = CommunityConstants.getEventSign(module_data);
        eventVoteSign = CommunityConstants.getEventVoteSign(module_data);

        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);

        // setContentView has to come before getViews, which looks up post_send_iv in the
        // activity's view tree.
        setContentView(mContentView);
        initBaseViews();
        initMyActionBar();
        onGetLocation();
        // getViews must run before setListener, because the listeners attach to the header image
        // and the post button that getViews finds; reversing the order would call methods on null
        // views.
        getViews();
        setListener();
        // The composer chooser popup is built here, so showEntrySelect and showEnterSelecter can
        // show it as soon as the post button is tapped.
        initPopView();
        // Registers this activity with the login helper; onDestroy removes it again.
        LoginUtil.getInstance(mContext).register(this);
        registerBroadCast();
        if (!TextUtils.isEmpty(eventSign) || !TextUtils.isEmpty(eventVoteSign)) {//表示有活动或者投票模块  显示筛选选项
            // Without an event or vote module, selectionPop and the filter row views stay null.
            // setTypes is guarded by the same condition, and onMenuClick checks selectionPop for
            // null, so these paths never touch the null views.
            initSelection();
        }
    }

    /***********
     * 定位 ***********
     *************************/
    private void onGetLocation() {
        // Both callbacks are empty, so this screen does not use the result directly. onLoadMore
        // adds coordinates only when Variable.LAT and Variable.LNG are both non-empty.
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {

            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
            }

            @Override
            public void onReceiveLocationFail() {

            }
        });
    }

    /***********
     * 筛选
     *************************/
    private RelativeLayout selection_1, selection_2, selection_3, selection_4, selection_5, selection_6, selection_7;
    /**
     * Container for the event and vote specific rows (3 to 7); setCurrentData hides it whenever
     * type row 1 has index 0.
     */
    private LinearLayout selection_for_event;
    private LinearLayout content_cancel_ll, content_ll;
    private TextView left_1, left_2, left_3, left_4, left_5, left_6, left_7, selection_ok;
    private PopupWindow selectionPop;
    private View pop_view;
    /**
     * Type filter sent to the server: "0" means no type filter, "1" event, "2" vote. setTypes and
     * the confirm handler set it, and onLoadMore branches on it.
     */
    private String is_activity = "0";
    /**
     * Distance in km as text; an empty string means unlimited. The confirm handler maps list2
     * index 1, 2, 3 to "1", "5", "10".
     */
    private String distance = "";
    /**
     * Entry j of this list matches list3 entry j + 1, because list3 starts with the "all" entry.
     */
    private ArrayList<CommunityColumnBean> active_type_list;//获取活动栏目列表的请求结构缓存
    /**
     * Id of the chosen event column, taken from active_type_list; it stays empty when the "all"
     * entry is chosen.
     */
    private String type_id = "";
    /**
     * Note the reversed mapping: list4 index 1 (paid) sends "2", index 2 (free) sends "1", and 0
     * sends "0".
     */
    private String charge_type = "0";
    /**
     * date_search and time_status carry the raw list5 and list6 indices as text, for example "1"
     * for the second entry.
     */
    private String date_search = "0";
    private String time_status = "0";
    /**
     * Vote kind filter: "1" single choice, "2" multiple choice. When empty, onLoadMore leaves the
     * parameter out.
     */
    private String multi_radio = "";
    private EventAutoNextLineLinearlayout center_1_ll, center_2_ll, center_3_ll, center_4_ll, center_5_ll, center_6_ll, center_7_ll;
    private ImageView right_1, right_2, right_3, right_4, right_5, right_6, right_7;
    private String eventSign = "";
    private String eventVoteSign;
    /**
     * Post kinds allowed in this board, split from the header's post_type. showEntrySelect maps
     * "1" to the post editor, "2" to the event editor and "3" to the vote editor.
     */
    private ArrayList<String> types = new ArrayList<String>();
    /**
     * Becomes true only in the finally block of a successful list response, so onResume repeats
     * the full delayed load until one list response has succeeded.
     */
    private boolean dataIsInView = false;
    private  void getActiveType() {

        // Rebuilds list3 from scratch, with the "all" entry at index 0, so repeated calls do not
        // duplicate entries.
        list3.clear();
        list3.add("全部");
        active_type_list = new ArrayList<CommunityColumnBean>();
        // category=2 selects the column list used for event types.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_type_list") + "&category=2";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                if (ValidateHelper.isValidData(mContext, data, false)) {
                    active_type_list = CommunityJsonParse.getColumnData(data);
                    if (active_type_list != null && active_type_list.size() > 0) {
                        int j = active_type_list.size();
                        for (int i = 0; i < j; i++) {
                            list3.add(active_type_list.get(i).getName());
                        }
                    }
                }
                // Row 3 is rendered on both the success and error paths, so it shows at least the
                // "all" option even when the column request fails or returns invalid data.
                setCurrentData(3, center_3_ll, list3, false);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                setCurrentData(3, center_3_ll, list3, false);
            }
        });
    }

    //我所选择的志愿者活动类型   0：活动和投票 1：活动  2：投票
    private void setTypes() {

        // Rebuilds type row 1 from the board's allowed kinds and the configured modules. It runs
        // each time the header is parsed.
        list1.clear();
        // With exactly one allowed kind, row 1 is hidden and the type is fixed. Both maps get the
        // same index so that confirming or dismissing keeps it; for example, types ["2"] gives
        // is_activity "1" and index 1, and ["3"] gives "2" and index 2.
        if (types != null && types.size() == 1) {
            Util.setVisibility(selection_1, View.GONE);
            switch (ConvertUtils.toInt(types.get(0), 1)){
                case 2:{
                    is_activity = "1";
                    index_map_temp.put(1, 1);
                    index_map.put(1, 1);
                    break;
                }
                case 3:{
                    index_map_temp.put(1, 2);
                    index_map.put(1, 2);
                    is_activity = "2";
                    break;
                }
                default:{
                    is_activity = "0";index_map_temp.put(1, 0);
                    index_map.put(1, 0);
                    break;
                }
            }

            // The row is rendered even though it is hidden, because setCurrentData's row 1 branch
            // is what shows the matching event or vote detail rows.
            setCurrentData(1, center_1_ll, list1, false);
        } else {
            // Options are "unlimited", then event and vote where the module is configured and, if
            // more than one kind is listed, allowed. For example, types ["1","3"] with both signs
            // set gives [unlimited, vote], so index 1 means vote, which the confirm handler
            // resolves by checking "2" before "3".
            list1.add("不限");
            if (types != null && types.size() > 1) {
                if (!TextUtils.isEmpty(eventSign) && types.contains("2")) {
                    list1.add("活动");
                }
                if (!TextUtils.isEmpty(eventVoteSign) && types.contains("3")) {
                    list1.add("投票");
                }
            } else {
                if (!TextUtils.isEmpty(eventSign)) {
                    list1.add("活动");
                }
                if (!TextUtils.isEmpty(eventVoteSign)) {
                    list1.add("投票");
                }
            }
            // Resets the pending choice to the last confirmed one, so the row does not show a
            // stale tap. This relies on setData2PopView having filled index_map, which
            // initSelection does in onCreate.
            index_map_temp.put(1, index_map.get(1));
            Util.setVisibility(selection_1, View.VISIBLE);
            setCurrentData(1, center_1_ll, list1, false);
        }
    }


    //	活动
    ArrayList<String> list1 = new ArrayList<String>();
    //不限，1km5km10km
    ArrayList<String> list2 = new ArrayList<String>() {
        {
            // Indices 0 to 3 map to distance "", "1", "5" and "10" in the confirm handler.
            add("不限");
            add("1km");
            add("5km");
            add("10km");
        }
    };
    //其他	栏目获取
    ArrayList<String> list3 = new ArrayList<String>();
    //收费 不限，收费,免费
    ArrayList<String> list4 = new ArrayList<String>() {
        {
            // Index 1 (paid) maps to charge_type "2" and index 2 (free) to "1"; see charge_type.
            add("不限");
            add("收费");
            add("免费");
        }
    };
    //时间搜索   	不限，今天，近一周，近一个月
    ArrayList<String> list5 = new ArrayList<String>() {
        {
            // The chosen index is sent unchanged as date_search.
            add("不限");
            add("今天");
            add("近一周");
            add("近一个月");
        }
    };
    //活动状态    不限，即将开始，进行中，已结束
    ArrayList<String> list6 = new ArrayList<String>() {
        {
            // The chosen index is sent unchanged as time_status.
            add("不限");
            add("即将开始");
            add("进行中");
            add("已结束");
        }
    };
    //投票类型  不限，单选，多选
    ArrayList<String> list7 = new ArrayList<String>() {
        {
            // Index 1 sends multi_radio "1" and index 2 sends "2"; index 0 leaves the parameter
            // out.
            add("不限");
            add("单选");
            add("多选");
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // On the first showing the header fetch is posted 100 ms later with loadMore true, which
        // chains into the list refresh and the announcement fetch. Later resumes only refetch the
        // header, so coming back to the screen updates counts and follow state without reloading
        // the list.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTitleDataFromDb(true);
                }
            }, 100);
        } else {
            getTitleDataFromDb(false);
        }
        // Applies a scroll-to-top requested by the upload broadcast. The flag stays set if the
        // list view is not available yet.
        if (shouldScrollTop) {
            if (listViewLayout != null && listViewLayout.getListView() != null) {
                listViewLayout.getListView().setSelection(0);
                shouldScrollTop = false;
            }
        }
    }

    private void initMyActionBar() {
        // The filter icon is 26 by 20 dip with a 10 dip right margin. It is added only when an
        // event or vote module exists, matching the condition under which initSelection creates
        // selectionPop.
        if (!TextUtils.isEmpty(eventSign) || !TextUtils.isEmpty(eventVoteSign)) {
            ImageView selection = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26), Util.toDip(20));
            lp.setMargins(0, 0, Util.toDip(10), 0);
            selection.setLayoutParams(lp);
            ThemeUtil.setBackground(mContext, selection, R.drawable.community_selection);
            actionBar.addMenu(SET_SELECTION, selection, false);
        }
        // which is the index in the title list (all, hot, essence). Choosing 0 restores the board
        // name as the title, and every choice reloads the list from offset 0 with the new
        // currentType.
        pop = new CommunityPopWindow(mContext, new CommunityPopWindow.CallBackInterface() {

            @Override
            public void callBack(int which) {
                if (which == 0) {
                    pop.setCurrentTitle(forum_title);
                }
                currentType = which;
                onLoadMore(listViewLayout, true);

            }
        });
        // The title color comes from the template's moduleNavTitleColor, defaulting to white.
        actionBar.setTitleView(pop.initTitleView(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "moduleNavTitleColor", "#ffffff")));
    }

    /**
     * Menu id SET_SELECTION is the filter icon that initMyActionBar adds only when an event or vote module
     * exists. selectionPop is created in initSelection under the same condition, so the null check
     * covers forums without either module.
     */
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case SET_SELECTION:
                // Tapping the icon while the popup is open closes it; otherwise the popup drops
                // down below the action bar.
                if (headerBean != null && selectionPop != null) {
                    if (selectionPop != null && selectionPop.isShowing()) {
                        selectionPop.dismiss();
                    } else
                        selectionPop.showAsDropDown(actionBar);
                }
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    /******
     * 获取版块公告数据
     ***********/
    private void getNoticeData() {
        // When offline, the method shows a toast and returns, leaving the announcement strip as it
        // was.
        if (!Util.isConnected()) {
            showToast(R.string.error_connection, 100);
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_announcement_show") + "&forum_id=" + post_module_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                // Empty text, "[]", a quoted empty string and "null" all count as no announcements
                // and hide the strip.
                if (TextUtils.isEmpty(data) || data.equals("[]") || data.equals("\"\"") || data.equalsIgnoreCase("null")) {
                    Util.setVisibility(notice_ll, View.GONE);
                } else {
                    setNoticeData(data);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                //如果没数据不显示
                Util.setVisibility(notice_ll, View.GONE);
            }
        });
    }

    /**
     * Announcements shared by setNoticeData and the click handlers in addFilView, which use each
     * view's tag as an index into this list.
     */
    List<CommunityModuleNoticeBean> list;

    protected void setNoticeData(String data) {
        // The strip is shown only when parsing yields at least one announcement; otherwise its
        // visibility is left unchanged.
        list = CommunityJsonParse.getModuleNoticeData(data);
        if (list != null && list.size() > 0) {
            Util.setVisibility(notice_ll, View.VISIBLE);
            setNoticeData();
        }

    }

    /***********
     * 获取表头数据 ***********
     *************************/
    private void getTitleDataFromDb(boolean loadMore) {
        // Shows the cached header first, stored under the detail URL, so the board name appears
        // before the network answers. The network fetch runs whether or not a cached copy was
        // found.
        String url = ConfigureUtils.getUrl(api_data, "bbs_forum_detail") + "&forum_id=" + post_module_id;
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            setHeaderViewData(bean.getData(), bean.getSave_time() + "");
        }
        getTitleData(loadMore);
    }

    /**
     * With loadMore true, every outcome refreshes the list: a valid response, an invalid one, or
     * an error. Announcements are fetched only after a valid header response.
     */
    private void getTitleData(final boolean loadMore) {
        final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_detail") + "&forum_id=" + post_module_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String data) {
                if (ValidateHelper.isHogeValidData(mContext, data)) {
                    // The response is saved under the same URL before rendering, so the error path
                    // and later cache lookups can reuse it.
                    Util.save(fdb, DBListBean.class, data, url);
                    setHeaderViewData(data, System.currentTimeMillis() + "");
                    if (loadMore) {
                        onLoadMore(listViewLayout, true);
                        getNoticeData();
                    }
                } else if (loadMore) {
                    onLoadMore(listViewLayout, true);
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorMessage) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // On failure it falls back to the cached copy. With no cached copy, the whole
                // header block is hidden; setHeaderViewData shows it again once data arrives.
                DBListBean bean = Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getData()))
                        setHeaderViewData(bean.getData(), bean.getSave_time());
                } else {
                    Util.setVisibility(mModuleMainLayout, View.GONE);
                }
                if (loadMore) {
                    onLoadMore(listViewLayout, true);
                }
            }
        });
    }

    /**
     * Board name from the header; it is null until a header has been parsed. It is used for the
     * title popup and passed as "title" to every editor.
     */
    private String forum_title;

    private void setHeaderViewData(String data, String saveTime) {
        // Only the first parsed entry is used. If parsing yields nothing, the header is still made
        // visible but its texts stay as they were.
        ArrayList<CommunityBBSBean> titleList = CommunityJsonParse.getModuleHeaderList(data);
        Util.setVisibility(mModuleMainLayout, View.VISIBLE);
        if (titleList != null && titleList.size() > 0) {
            headerBean = titleList.get(0);
            forum_title = headerBean.getTitle();
            String post_types = headerBean.getPost_type();
            // Rebuilt on every parse. For example, "1,3" gives ["1","3"], "2" gives ["2"], and an
            // empty value gives an empty list, which showEntrySelect treats as "offer every
            // configured kind".
            types = new ArrayList<String>();
            if (!TextUtils.isEmpty(post_types)) {
                if (post_types.contains(",")) {
                    String[] typeStr = post_types.split(",");
                    for (int i = 0; i < typeStr.length; i++) {
                        types.add(typeStr[i]);
                    }
                } else {
                    types.add(post_types);
                }
            }
            // setTypes touches views created in initSelection, so it is called only under the same
            // module condition.
            if (!TextUtils.isEmpty(eventSign) || !TextUtils.isEmpty(eventVoteSign)) {//表示有活动或者投票模块  显示筛选选项
                setTypes();
            }
            // The local list shadows the announcement field of the same name. Its order must match
            // the indices currentType expects: 0 all, 1 hot, 2 essence.
            ArrayList<String> list = new ArrayList<String>();
            list.add("全部");
            list.add("热帖");
            list.add("精华帖");
            pop.setCurrentTitle(forum_title);
            pop.setList(list);

            // The avatar is loaded as a square 11% of the screen width; the background spans the
            // full width at title_bg_height. Each uses its own default drawable.
            CommunityCommonUtil.loadImage(mContext, headerBean.getPicUrl(), mModuleTitleHeadImg, (int) (0.11 * Variable.WIDTH), (int) (0.11 * Variable.WIDTH), R.drawable.community_module_list_default);
            CommunityCommonUtil.loadImage(mContext, headerBean.getModule_bg_url(), mModuleTitleBgIv, Variable.WIDTH, title_bg_height, R.drawable.community_module_header_default);
            // 模块名称
            mModuleTitleContentName.setText(headerBean.getTitle());
            mModuleTitleContentBrief.setText(headerBean.getBrief());
            // Empty counts are shown as "0" after the follow and post labels.
            mModuleTitleContentBriefText1.setText(getString(R.string.community_bbs_care_p1) + (TextUtils.isEmpty(headerBean.getCares_num()) ? "0" :
                    headerBean.getCares_num()));
            mModuleTitleContentBriefText2.setText(getString(R.string.community_bbs_post_p1) + (TextUtils.isEmpty(headerBean.getAll_post_num()) ? "0" :
                    headerBean.getAll_post_num()));

            // 设置关注图标
            is_my_care = headerBean.getIs_my_care();
            // The icon is updated from the new flag before the follow button is made visible.
            changeAttentionState(is_my_care);
            Util.setVisibility(mModuleTitleContentRightLayout, View.VISIBLE);
            Util.setVisibility(mModuleTitleContentLayout, View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void getViews() {
        // The base layout's loading and failure views are hidden, because ListViewLayout handles
        // its own loading, empty and failure states.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // Registers this activity as the load callback, so pull-to-refresh and load-more end up in
        // onLoadMore.
        listViewLayout.setListLoadCall(this);
        dataListAdapter = new CommunityItemViewAdapter(mContext, module_data, false, false);
        listViewLayout.setAdapter(dataListAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more starts disabled; onLoadMore enables it once a page returns at least 10 items.
        listViewLayout.getListView().setPullLoadEnable(false);

        // The post button belongs to the activity layout, not to the header.
        post_iv = (ImageView) findViewById(R.id.post_send_iv);
        header = inflater.inflate(R.layout.community_module_list_header, null);
        initHeaderViews(header);// 初始化表头数据

        // The list is inserted as the first child of the content view, so the views declared in
        // the layout, such as the post button, come after it in drawing order.
        listViewLayout.setHeaderView(header);// 添加表头listView
        ((ViewGroup) mContentView).addView(listViewLayout, 0);

    }

    private void initHeaderViews(View myHeader) {
        mModuleTitleContentLayout = (LinearLayout) myHeader.findViewById(R.id.module_title_content_layout);
        mModuleTitleLayout = (RelativeLayout) myHeader.findViewById(R.id.module_title_layout);
        // For example, a 1080 px wide screen gives a 270 px background height.
        title_bg_height = (int) (0.25 * Variable.WIDTH);
        mModuleMainLayout = (RelativeLayout) myHeader.findViewById(R.id.module_main_layout);
        mModuleMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ebebeb"));

        mModuleTitleHeadImg = (ImageView) myHeader.findViewById(R.id.module_title_head_img);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mModuleTitleHeadImg.getLayoutParams();
        // 11% of the width, for example 118 px on a 1080 px screen (118.8 truncated); the same
        // size is passed when the avatar is loaded.
        params2.height = (int) (Variable.WIDTH * 0.11);
        params2.width = (int) (Variable.WIDTH * 0.11);
        mModuleTitleHeadImg.setLayoutParams(params2);

        mModuleTitleBgIv = (ImageView) myHeader.findViewById(R.id.module_title_bg_iv);
        RelativeLayout.LayoutParams main_params = (RelativeLayout.LayoutParams) mModuleTitleBgIv
                .getLayoutParams();
        main_params.height = title_bg_height;
        main_params.width = Variable.WIDTH;
        mModuleTitleBgIv.setLayoutParams(main_params);

        mModuleTitleContentName = (TextView) myHeader.findViewById(R.id.module_title_content_name);

        mModuleTitleContentBrief = (TextView) myHeader.findViewById(R.id.module_title_content_brief);
        // The brief text view is hidden here, although setHeaderViewData still fills it.
        Util.setVisibility(mModuleTitleContentBrief, View.GONE);
        mModuleTitleContentBriefText1 = (TextView) myHeader.findViewById(R.id.module_title_content_brief_text1);

        mModuleTitleContentBriefText2 = (TextView) myHeader.findViewById(R.id.module_title_content_brief_text2);

        mModuleTitleContentRightLayout = (LinearLayout) myHeader
                .findViewById(R.id.module_title_content_right_layout);

        mModuleTitleContentRightImg = (ImageView) myHeader.findViewById(R.id.module_title_content_right_img);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mModuleTitleContentRightImg
                .getLayoutParams();
        // The follow icon is fixed at 23 by 23 dip.
        params3.height = Util.toDip(23);
        params3.width = Util.toDip(23);
        mModuleTitleContentRightImg.setLayoutParams(params3);

        // notice_ll wraps the announcement area; the flipper is added into notice_gesture_fl
        // later, in setNoticeData.
        notice_ll = (LinearLayout) myHeader.findViewById(R.id.notice_ll);
        notice_gesture = (VerticalGestureDetector) myHeader.findViewById(R.id.notice_gesture);
        notice_gesture_fl = (FrameLayout) myHeader.findViewById(R.id.notice_gesture_fl);

    }

    private void setListener() {
        // Tapping the header background opens the board's announcement list, passing the forum id
        // as forum_id.
        mModuleTitleBgIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (headerBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("forum_id", post_module_id);
                    Go2Util.goTo(mContext,
                            Go2Util.join(sign, "CommunityNoticeList",null), "", "", bundle);
                }
            }
        });
        // A logged-out user sees a toast, and the login screen opens 500 ms later. A successful
        // login goes straight on to the post-kind choice with the current board id and title.
        post_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (headerBean != null || dataIsInView) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        CustomToast.showToast(mContext, "请先登录", 100);
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                                    @Override
                                    public void onLoginSuccess(Context mContext) {
                                        showEntrySelect(post_module_id, forum_title);
                                    }

                                });
                            }
                        };
                        handler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        showEntrySelect(post_module_id, forum_title);
                    }
                }

            }
        });
        // Logged-out users are sent to login, where cancelling leaves this screen. Logged-in users
        // toggle follow only once a header has supplied is_my_care.
        mModuleTitleContentRightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                } else if (!TextUtils.isEmpty(is_my_care)) {
                    addAttention();
                }
            }
        });
    }


    protected void showEntrySelect(String post_module_id,String forum_title) {
        // With no event or vote module, the only choice is a plain post, so the post editor opens
        // directly with post_type "1".
        if (TextUtils.isEmpty(eventSign) && TextUtils.isEmpty(eventVoteSign)) {
            Bundle bundle = new Bundle();
            bundle.putString("id", post_module_id);
            bundle.putString("title",forum_title);
            bundle.putString("post_type","1");
            Go2Util.startDetailActivity(mContext,sign, "CommunityPostEdit", null, bundle);

        }
        else if (types != null && types.size() > 0) {
            // With one allowed kind, the matching editor opens directly. If that kind's module
            // sign is empty, the tap does nothing; any value other than 2 or 3 opens the plain
            // post editor.
            if(types.size()==1){
                Bundle bundle = new Bundle();
                bundle.putString("id", post_module_id);
                bundle.putString("title", forum_title);
                switch (ConvertUtils.toInt(types.get(0), 1)){

                    case 2:{
                        if (!TextUtils.isEmpty(eventSign)) {
                            bundle.putString("post_type","2");
                            Go2Util.startDetailActivity(mContext, eventSign, "EventEdit", null, bundle);
                        }
                        break;
                    }
                    case 3:{
                        if (!TextUtils.isEmpty(eventVoteSign)) {
                            bundle.putString("post_type","3");
                            Go2Util.startDetailActivity(mContext, eventVoteSign, "ModEventVotingStyle1Edit", null, bundle);
                        }
                        break;
                    }
                    default:{
                        bundle.putString("post_type","1");
                        Go2Util.startDetailActivity(mContext,sign, "CommunityPostEdit", null, bundle);
                        break;
                    }
                }
            }else {
                // With several kinds, a chooser row is shown only for each kind that is both
                // allowed and configured. For example, types ["1","2"] with eventSign set and no
                // vote sign shows the post and event rows.
                Util.setVisibility(edit_pop_ll1, View.GONE);
                Util.setVisibility(edit_pop_ll2, View.GONE);
                Util.setVisibility(edit_pop_ll3, View.GONE);
                if (types.contains("1")) {
                    Util.setVisibility(edit_pop_ll1, View.VISIBLE);
                }
                if (!TextUtils.isEmpty(eventSign) && types.contains("2")) {
                    Util.setVisibility(edit_pop_ll2, View.VISIBLE);
                }
                if (!TextUtils.isEmpty(eventVoteSign) && types.contains("3")) {
                    Util.setVisibility(edit_pop_ll3, View.VISIBLE);
                }
                // The chooser popup is full screen, anchored to the post button's window at the
                // bottom center.
                edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                edit_pop.update();
            }
        }
        else {
            showEnterSelecter();
        }
    }

    private void showEnterSelecter() {
        // Used when the header lists no kinds. The plain post row is always offered, and the event
        // and vote rows appear when their signs are set.
        Util.setVisibility(edit_pop_ll1, View.VISIBLE);
        Util.setVisibility(edit_pop_ll2, View.GONE);
        Util.setVisibility(edit_pop_ll3, View.GONE);
        if (!TextUtils.isEmpty(eventSign)) Util.setVisibility(edit_pop_ll2, View.VISIBLE);
        if (!TextUtils.isEmpty(eventVoteSign)) Util.setVisibility(edit_pop_ll3, View.VISIBLE);
        edit_pop.showAtLocation(post_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        edit_pop.update();
    }


    private void goLogin() {
        CustomToast.showToast(mContext, "请先登录", 100);
        // The 500 ms delay lets the toast appear before the login screen opens. Success refetches
        // the header without reloading the list to pick up the user's follow state; cancelling
        // closes this screen through goBack.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                    @Override
                    public void onLoginSuccess(Context mContext) {
                        getTitleDataFromDb(false);
                    }

                    @Override
                    public void onLoginCancel(Context mContext) {
                        ((BaseSimpleActivity) mContext).goBack();
                    }

                });
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    private void changeAttentionState(String is_my_care) {
        // Only the exact text "1" shows the followed icon; null or any other value shows the add
        // icon.
        if (TextUtils.equals(is_my_care, "1")) {
            ThemeUtil.setImageResource(mContext, mModuleTitleContentRightImg, R.drawable.community_module_right_added);
        } else {
            ThemeUtil.setImageResource(mContext, mModuleTitleContentRightImg, R.drawable.community_module_right_add);
        }
    }

    private void addAttention() {
        if (!Util.isConnected()) {
            showToast(R.string.error_connection, 100);
            return;
        }
        String url;
        // When not following, it calls bbs_care_care; otherwise bbs_care_deleteCare. Both send
        // care_type 1 and the header id as uorf_id.
        if (!TextUtils.equals(is_my_care, "1")) {
            url = ConfigureUtils.getUrl(api_data, "bbs_care_care") + "&care_type=" + 1 +
                    "&uorf_id=" + headerBean.getId();
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_care_deleteCare") + "&uorf_id=" + headerBean.getId() +
                    "&care_type=" + 1;
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                if (ValidateHelper.isHogeValidData(mContext, data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // The toast text comes from the response's "care" field. The header is
                        // then refetched without a list reload, updating the icon and counts. If
                        // that field is missing, the JSONException skips the refetch.
                        showToast(obj.getString("care"), 102);
                        getTitleData(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String data) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and nulled before super.onDestroy; registerBroadCast's null
        // check pairs with this so that only one receiver is ever registered.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
        // Balances the register call made in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
    }

    private void registerBroadCast() {
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            // Only the post-upload action is listened for; the receiver also checks the upload
            // state before acting.
            intentFilter.addAction("CommunityNote_Updata");
            receiver = new CommunityNoteReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // Refresh starts at offset 0; load-more starts at the number of rows already in the
        // adapter. For example, 40 loaded rows request offset=40&count=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&forum_id=" + post_module_id + "&offset=" + offset + "&count=20";
        // Filter parameters are added only when an event or vote module exists. distance is sent
        // even when empty (unlimited), while date and status are sent only when a type filter is
        // active.
        if(!TextUtils.isEmpty(eventSign)||!TextUtils.isEmpty(eventVoteSign)){
            url += ("&distance=" + distance);
            if(!TextUtils.equals(is_activity,"0")){
                url +=("&date_search=" + date_search + "&time_status=" + time_status);
                // For example, event + 5 km + free + today gives
                // &distance=5&date_search=1&time_status=0&is_activity=1&type_id=&charge_type=1.
                if(TextUtils.equals(is_activity,"1")){//活动
                    url +="&is_activity="+is_activity+"&type_id="+type_id+"&charge_type="+charge_type;
                }else if(TextUtils.equals(is_activity,"2")){//投票
                    url +="&is_activity="+is_activity;
                    if(!TextUtils.isEmpty(multi_radio)){
                        url +="&multi_radio="+multi_radio;
                    }
                }
            }
        }

        if (currentType == 1) {
            url += "&is_hot=1";
        } else if (currentType == 2) {
            url += "&is_essence=1";
        }
        // Coordinates are added only when both latitude and longitude are non-empty.
        if(!TextUtils.isEmpty(Variable.LNG)&&!TextUtils.isEmpty(Variable.LAT)){
            url +="&baidu_latitude="+Variable.LAT+"&baidu_longitude="+Variable.LNG;//地理位置传参
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {

                // The outer try/finally makes sure the list is marked as shown and switched to its
                // data view even when parsing or adapter updates throw, since the inner catch only
                // logs the error.
                try {
                    try {
                        if (ValidateHelper.isValidData(mActivity, data, false)) {

                            ArrayList<CommunityDataBean> dataList = CommunityJsonParse.getModuleListData(data);
                            if (dataList != null && dataList.size() > 0) {
                                // A refresh clears the old rows and updates the refresh time
                                // before appending; load-more only appends.
                                if (isRefresh) {// 刷新操作
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(dataList);
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            } else {
                                // An empty page on load-more shows a "no more data" toast. On
                                // refresh, it clears the adapter, so the empty text set in
                                // getViews appears.
                                if (!isRefresh) {
                                    showToast("没有更多数据", 0);
                                } else {
                                    adapter.clearData();
                                }
                            }
                            // Load-more stays enabled when the page had at least 10 items,
                            // although 20 are requested. For example, 15 items keep it enabled and
                            // 8 disable it.
                            xListLayout.setPullLoadEnable(dataList.size() >= 10 ? true : false);
                        } else {
                            // Invalid data clears the list on refresh and always turns off
                            // load-more.
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            xListLayout.setPullLoadEnable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    dataIsInView=true;
                    listViewLayout.showData(true);
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Network failures show the list's failure view and the error message.
                // dataIsInView is not set here, so the next resume retries the full load.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }


    //我所选择的志愿者活动类型   0：活动和投票 1：活动  2：投票
    private void initSelection() {
        // Builds the filter popup. Rows 1 to 7 are keyed 1 to 7 in index_map, index_map_temp and
        // right_iv, and list1 to list7 supply their options.
        pop_view = mLayoutInflater.inflate(R.layout.selection_layout, null);

        selection_for_event = (LinearLayout) pop_view.findViewById(R.id.selection_for_event);
        // The event/vote detail section starts hidden and is shown by setCurrentData once row 1
        // has a non-zero choice.
        Util.setVisibility(selection_for_event, View.GONE);
        selection_1 = (RelativeLayout) pop_view.findViewById(R.id.selection_1);
        sv = (ScrollView) pop_view.findViewById(R.id.main_scroll);
        content_cancel_ll = (LinearLayout) pop_view.findViewById(R.id.content_cancel_ll);
        content_ll = (LinearLayout) pop_view.findViewById(R.id.content_ll);
        left_1 = (TextView) pop_view.findViewById(R.id.left_1);
        center_1_ll = (EventAutoNextLineLinearlayout) pop_view.findViewById(R.id.center_1_ll);
        right_1 = (ImageView) pop_view.findViewById(R.id.right_1);

        selection_2 = (RelativeLayout) pop_view.findViewById(R.id.selection_2);
        left_2 = (TextView) pop_view.findViewById(R.id.left_2);
        center_2_ll = (EventAutoNextLineLinearlayout) pop_view.findViewById(R.id.center_2_ll);
        right_2 = (ImageView) pop_view.findViewById(R.id.right_2);

        selection_3 = (RelativeLayout) pop_view.findViewById(R.id.selection_3);
        left_3 = (TextView) pop_view.findViewById(R.id.left_3);
        center_3_ll = (EventAutoNextLineLinearlayout) pop_view.findViewById(R.id.center_3_ll);
        right_3 = (ImageView) pop_view.findViewById(R.id.right_3);

        selection_4 = (RelativeLayout) pop_view.findViewById(R.id.selection_4);
        left_4 = (TextView) pop_view.findViewById(R.id.left_4);
        center_4_ll = (EventAutoNextLineLinearlayout) pop_view.findViewById(R.id.center_4_ll);
        right_4 = (ImageView) pop_view.findViewById(R.id.right_4);

        selection_5 = (RelativeLayout) pop_view.findViewById(R.id.selection_5);
        left_5 = (TextView) pop_view.findViewById(R.id.left_5);
        center_5_ll = (EventAutoNextLineLinearlayout) pop_view.findViewById(R.id.center_5_ll);
        right_5 = (ImageView) pop_view.findViewById(R.id.right_5);

        selection_6 = (RelativeLayout) pop_view.findViewById(R.id.selection_6);
        left_6 = (TextView) pop_view.findViewById(R.id.left_6);
        center_6_ll = (EventAutoNextLineLinearlayout) pop_view.findViewById(R.id.center_6_ll);

        selection_7 = (RelativeLayout) pop_view.findViewById(R.id.selection_7);
        left_7 = (TextView) pop_view.findViewById(R.id.left_7);
        center_7_ll = (EventAutoNextLineLinearlayout) pop_view.findViewById(R.id.center_7_ll);

        // The option containers are all made visible; whole rows are hidden or shown separately
        // through their selection_N layouts.
        center_1_ll.setVisibility(View.VISIBLE);
        center_2_ll.setVisibility(View.VISIBLE);
        center_3_ll.setVisibility(View.VISIBLE);
        center_4_ll.setVisibility(View.VISIBLE);
        center_5_ll.setVisibility(View.VISIBLE);
        center_6_ll.setVisibility(View.VISIBLE);
        center_7_ll.setVisibility(View.VISIBLE);

        right_6 = (ImageView) pop_view.findViewById(R.id.right_6);
        selection_ok = (TextView) pop_view.findViewById(R.id.selection_ok);
        // A full-screen popup with a translucent backdrop. Being focusable with outside touches
        // enabled, it dismisses on outside taps and the back key, and the dismiss listener then
        // discards unconfirmed choices.
        selectionPop = new PopupWindow(pop_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        selectionPop.setContentView(pop_view);
        selectionPop.setOutsideTouchable(true);
        selectionPop.setBackgroundDrawable(new ColorDrawable(0x33000000));
        selectionPop.setFocusable(true);
        // Cancelling only dismisses; the dismiss listener reverts any pending taps.
        content_cancel_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectionPop.dismiss();
            }
        });

        // Confirming copies the pending index of each row 1 to 7 into the committed map, then
        // converts the committed indices into request parameters.
        selection_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                for (int i = 1; i < 8; i++) {
                    index_map.put(i, index_map_temp.get(i));
                }
                // Row 1 is converted only when it is shown (not exactly one kind). Index 1 means
                // event when event is offered, otherwise vote, matching the order list1 was built
                // in. For example, with no listed kinds and only a vote sign, list1 is [unlimited,
                // vote] and index 1 gives "2".
                if(types==null||types.size()!=1){
                    switch (index_map.get(1).intValue()) {
                        case 1:{
                            if(types!=null&&types.size()>1){
                                if (!TextUtils.isEmpty(eventSign) && types.contains("2")) {
                                    is_activity = "1";
                                }else if(!TextUtils.isEmpty(eventVoteSign) && types.contains("3")) {
                                    is_activity = "2";
                                }else {
                                    is_activity = "0";
                                }
                            }else {
                                if (!TextUtils.isEmpty(eventSign)) {
                                    is_activity = "1";
                                }else if(!TextUtils.isEmpty(eventVoteSign)) {
                                    is_activity = "2";
                                }else {
                                    is_activity = "0";
                                }
                            }

                            break;
                        }
                        case 2:{
                            is_activity = "2";
                            break;
                        }
                        default:{
                            is_activity = "0";
                            break;
                        }
                    }
                }
                // An index outside 0 to 3 leaves distance unchanged.
                switch (index_map.get(2).intValue()) {
                    case 0:
                        distance = "";
                        break;
                    case 1:
                        distance = "1";
                        break;
                    case 2:
                        distance = "5";
                        break;
                    case 3:
                        distance = "10";
                        break;
                    default:
                        break;
                }
                if (active_type_list != null && active_type_list.size() > 0) {
                    // The "all" entry shifts indices by one: index 0 gives -1, which falls to the
                    // empty type_id, and index 2 picks active_type_list entry 1.
                    int position = index_map.get(3).intValue() - 1;//减去“全部”项
                    if (position < active_type_list.size() && position > -1) {
                        type_id = active_type_list.get(position).getId();
                    } else {
                        type_id = "";
                    }
                } else {
                    type_id = "";
                }

                // Note the swap: paid (index 1) sends "2" and free (index 2) sends "1".
                switch (index_map.get(4).intValue()) {//0:不限 2：收费 1：免费
                    case 0:
                        charge_type = "0";
                        break;
                    case 1:
                        charge_type = "2";
                        break;
                    case 2:
                        charge_type = "1";
                        break;
                    default:
                        charge_type = "0";
                        break;
                }
                switch (index_map.get(7).intValue()) {//0：不限 1：单选 2：多选
                    case 0:
                        multi_radio = "";
                        break;
                    case 1:
                        multi_radio = "1";
                        break;
                    case 2:
                        multi_radio = "2";
                        break;
                    default:
                        multi_radio = "";
                        break;
                }
                // The raw indices are sent as text, for example "2" for the third date option.
                date_search = "" + String.valueOf(index_map.get(5));
                time_status = "" + String.valueOf(index_map.get(6));
                // The list reloads before the popup closes. Pending and committed maps now agree,
                // so the dismiss listener leaves the rows as they are.
                onLoadMore(listViewLayout, true);
                selectionPop.dismiss();
            }
        });
        selectionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // For each row whose pending choice differs from the confirmed one, the pending
                // choice is reset and the row redrawn. This discards unconfirmed taps, and for row
                // 1 it also restores the matching detail rows.
                for (int i = 1; i < 8; i++) {
                    if (index_map_temp.get(i) != index_map.get(i)) {
                        index_map_temp.put(i, index_map.get(i));
                        switch (i) {
                            case 1:
                                setCurrentData(1, center_1_ll, list1, false);
                                break;
                            case 2:
                                setCurrentData(2, center_2_ll, list2, false);
                                break;
                            case 3:
                                setCurrentData(3, center_3_ll, list3, false);
                                break;
                            case 4:
                                setCurrentData(4, center_4_ll, list4, false);
                                break;
                            case 5:
                                setCurrentData(5, center_5_ll, list5, false);
                                break;
                            case 6:
                                setCurrentData(6, center_6_ll, list6, false);
                                break;
                            case 7:
                                setCurrentData(7, center_7_ll, list7, false);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // Both maps must hold keys 1 to 7 before any row renders, since setCurrentData and the
        // dismiss handler read these entries as ints.
        index_map = new HashMap<Integer, Integer>();
        index_map_temp = new HashMap<Integer, Integer>();
        getActiveType();
        setData2PopView();
    }

    /**
     * Registers each row's expand arrow, zeroes every row in both maps, and draws the rows with
     * fixed options. Row 3 is drawn by getActiveType's callback, and row 1 by setTypes once the
     * header arrives.
     */
    private void setData2PopView() {
        right_iv.put(1, right_1);
        right_iv.put(2, right_2);
        right_iv.put(3, right_3);
        right_iv.put(4, right_4);
        right_iv.put(5, right_5);
        right_iv.put(6, right_6);
        right_iv.put(7, right_7);
        index_map.put(1, 0);
        index_map.put(2, 0);
        index_map.put(3, 0);
        index_map.put(4, 0);
        index_map.put(5, 0);
        index_map.put(6, 0);
        index_map.put(7, 0);
        index_map_temp.put(1, 0);
        index_map_temp.put(2, 0);
        index_map_temp.put(3, 0);
        index_map_temp.put(4, 0);
        index_map_temp.put(5, 0);
        index_map_temp.put(6, 0);
        index_map_temp.put(7, 0);
        setCurrentData(2, center_2_ll, list2, false);
        setCurrentData(4, center_4_ll, list4, false);
        setCurrentData(5, center_5_ll, list5, false);
        setCurrentData(6, center_6_ll, list6, false);
        setCurrentData(7, center_7_ll, list7, false);
    }

    /**
     * Confirmed choice per filter row 1 to 7, as an index into that row's option list.
     */
    HashMap<Integer, Integer> index_map = new HashMap<Integer, Integer>();
    /**
     * Pending choice per row, changed by taps and copied into index_map only on confirm.
     */
    HashMap<Integer, Integer> index_map_temp = new HashMap<Integer, Integer>();
    /**
     * Expand arrow per filter row, shown only when that row's options wrap to a new line.
     */
    HashMap<Integer, ImageView> right_iv = new HashMap<Integer, ImageView>();

    /**
     * Redraws one filter row as a set of chips, highlighting the pending index. A tap updates that
     * index and redraws the row, and the arrow redraws it with showAllChild flipped. Null lists or
     * containers are skipped.
     */
    private void setCurrentData(final int type, final EventAutoNextLineLinearlayout center_ll, final ArrayList<String> list, final boolean showAllChild) {
        if (list == null || center_ll == null) {
            return;
        }
        // Row 1 also drives the detail section. Index 0 hides it. Index 1 shows event rows (3 and
        // 4, with event labels) or vote rows (7, with vote labels), following the same rules the
        // confirm handler uses. Any other index shows the vote rows.
        if (type == 1) {
            if (index_map_temp.get(type) == 0) Util.setVisibility(selection_for_event, View.GONE);
            else {
                Util.setVisibility(selection_for_event, View.VISIBLE);
                if (index_map_temp.get(type) == 1) {//活动
                    // With one allowed kind, setTypes stores index 1 only for events and index 2
                    // for votes, so this branch always shows the event rows.
                    if (types != null && types.size() == 1) {
                        Util.setVisibility(selection_7, View.GONE);
                        Util.setVisibility(selection_3, View.VISIBLE);
                        Util.setVisibility(selection_4, View.VISIBLE);
				        left_5.setText("活动时间");
				        left_6.setText("活动状态");
                    } else if(types!=null&&types.size()>1) {
                        if (!TextUtils.isEmpty(eventSign) && types.contains("2")) {
                            Util.setVisibility(selection_7, View.GONE);
                            Util.setVisibility(selection_3, View.VISIBLE);
                            Util.setVisibility(selection_4, View.VISIBLE);
					        left_5.setText("活动时间");
					        left_6.setText("活动状态");
                        } else {
                            Util.setVisibility(selection_7, View.VISIBLE);
                            Util.setVisibility(selection_3, View.GONE);
                            Util.setVisibility(selection_4, View.GONE);
                            left_5.setText("投票时间");
                            left_6.setText("投票状态");
                        }
                    }else{
                        if (!TextUtils.isEmpty(eventSign)) {
                            Util.setVisibility(selection_7, View.GONE);
                            Util.setVisibility(selection_3, View.VISIBLE);
                            Util.setVisibility(selection_4, View.VISIBLE);
					        left_5.setText("活动时间");
					        left_6.setText("活动状态");
                        } else if(!TextUtils.isEmpty(eventVoteSign)){
                            Util.setVisibility(selection_7, View.VISIBLE);
                            Util.setVisibility(selection_3, View.GONE);
                            Util.setVisibility(selection_4, View.GONE);
					        left_5.setText("投票时间");
					        left_6.setText("投票状态");
                        }
                    }

                } else {//投票
                    Util.setVisibility(selection_7, View.VISIBLE);
                    Util.setVisibility(selection_3, View.GONE);
                    Util.setVisibility(selection_4, View.GONE);
				    left_5.setText("投票时间");
				    left_6.setText("投票状态");
                }
            }
        }


        // Old chips are removed first, so each redraw rebuilds the row from the list and the
        // current pending index.
        center_ll.removeAllViews();
        center_ll.setShowAllChild(showAllChild);
        // When the layout reports that chips wrap, the arrow appears: pointing up when expanded,
        // down when collapsed. Tapping it redraws the row with the opposite setting.
        center_ll.addHasNewLineListener(new EventAutoNextLineLinearlayout.HasNewLineListener() {

            @Override
            public void hasNewLine() {
                Util.setVisibility(right_iv.get(type), View.VISIBLE);
                if (showAllChild) {
                    ThemeUtil.setImageResource(mContext, right_iv.get(type), R.drawable.community_event_options_up);
                } else {
                    ThemeUtil.setImageResource(mContext, right_iv.get(type), R.drawable.community_event_options_down);
                }
                right_iv.get(type).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        setCurrentData(type, center_ll, list, !showAllChild);
                    }
                });
            }
        });
        int size = list.size();
        for (int i = 0; i < size; i++) {
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout ll = new LinearLayout(mContext);
            ll.setPadding(Util.dip2px(5), 0, Util.dip2px(5), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            ll.setLayoutParams(params);
            TextView tv = Util.getNewTextView(mContext);
            tv.setPadding(Util.dip2px(5), 0, Util.dip2px(5), 0);
            tv.setTextSize(14);
            tv.setText(list.get(i));
            // The chip at the pending index gets a rounded outline and text in the module's button
            // color; the others use dark gray text.
            if (index_map_temp != null && i == index_map_temp.get(type)) {
                tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(100, Color.WHITE, 1, CommunityConstants.getButtonBg(module_data)));
                tv.setTextColor(CommunityConstants.getButtonBg(module_data));
            } else {
                tv.setTextColor(0xff333333);
            }
            ll.addView(tv);
            // A final copy of the loop index for the click handler.
            final int click_i = i;
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Only the pending choice changes here; the request parameters change only
                    // when the user confirms.
                    index_map_temp.put(type, click_i);
                    setCurrentData(type, center_ll, list, showAllChild);
                }
            });

            center_ll.addView(ll);
        }
    }


    private ScrollView sv;

    /***************
     * 公告模块 ***************
     *****************************/
    private void setNoticeData() {
        // Swiping up shows the next announcement with bottom animations, and swiping down the
        // previous one with top animations. Auto-flipping is stopped for the manual step and then
        // restarted.
        if (list != null && list.size() > 0) {
            Util.setVisibility(notice_ll, View.VISIBLE);
            //滑动手势监听
            notice_gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {

                @Override
                public void up() {
                    viewFlipper.stopFlipping();
                    viewFlipper.setInAnimation(mContext, R.anim.slide_in_bottom);
                    viewFlipper.setOutAnimation(mContext, R.anim.slide_out_bottom);
                    viewFlipper.showNext();
                    viewFlipper.startFlipping();
                }

                @Override
                public void right() {

                }

                @Override
                public void left() {

                }

                @Override
                public void down() {
                    viewFlipper.stopFlipping();
                    viewFlipper.setInAnimation(mContext, R.anim.anim_top_in);
                    viewFlipper.setOutAnimation(mContext, R.anim.slide_out_top);
                    viewFlipper.showPrevious();
                    viewFlipper.startFlipping();

                }
            });

            // The flipper is inflated and added into the gesture frame; viewFlipper is assigned
            // here, before fristLoop and addFilView use it.
            View view = getLayoutInflater().inflate(R.layout.verticalgesturedetector_flipp_layout, null);
            viewFlipper = (ViewFlipper) view.findViewById(R.id.homepage_notice_vf);
            notice_gesture_fl.addView(view);

            // Auto-rotation starts only when there is more than one announcement.
            fristLoop(list.size() != 1);
        } else {
            Util.setVisibility(notice_ll, View.GONE);
        }
    }

    /**
     * Adds one view per announcement, then, if requested, flips every 2000 ms with bottom slide
     * animations.
     */
    private void fristLoop(boolean flipping) {
        addFilView();
        if (flipping) {
            viewFlipper.setInAnimation(this, R.anim.slide_in_bottom);
            viewFlipper.setOutAnimation(this, R.anim.slide_out_bottom);
            viewFlipper.setFlipInterval(2000);
            viewFlipper.startFlipping();//开始播放
        }

    }

    /**
     * Each view's tag holds its index in the announcement list, so a tap opens
     * CommunityNoticeDetail with that announcement's id and the board's forum_id. The local
     * notice_ll shadows the header field of the same name.
     */
    private void addFilView() {
        for (int i = 0; i < list.size(); i++) {
            View noticeView = getLayoutInflater().inflate(R.layout.verticalgesturedetector_notice_item, null);
            LinearLayout notice_ll = (LinearLayout) noticeView.findViewById(R.id.notice_ll);
            TextView notice_tv = (TextView) notice_ll.findViewById(R.id.notice_tv);
            TextView notice_type = (TextView) notice_ll.findViewById(R.id.notice_type);
            notice_type.setText("公告");
            notice_tv.setText(list.get(i).getTitle());
            notice_ll.setTag(i);
            notice_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get((Integer) v.getTag()).getId());
                    bundle.putString("forum_id", post_module_id);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoticeDetail", null), "", "", bundle);
                }
            });
            //加入viewFlipper中
            viewFlipper.addView(noticeView);
        }
    }
/**********选择发活动、发帖、创建投票 popwindow****************/

    private View edit_pop_view;
    /**
     * Composer chooser: pop_edit1 opens the post editor, pop_edit2 the event editor, pop_edit3 the
     * vote editor. Which rows are visible is set just before showing.
     */
    private PopupWindow edit_pop;
    private LinearLayout edit_pop_ll1,edit_pop_ll2,edit_pop_ll3;
    /**
     * Builds the chooser once in onCreate as a full-screen popup with a dark translucent
     * background and bottom animation.
     */
    private void initPopView() {

        edit_pop_view = mLayoutInflater.inflate(R.layout.community_edit_type_pop,null);
        edit_pop_ll1 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit1);
        edit_pop_ll2 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit2);
        edit_pop_ll3 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit3);

        edit_pop = new PopupWindow(this);
        edit_pop.setFocusable(true);
        edit_pop.setTouchable(true);
        edit_pop.setOutsideTouchable(true);
        edit_pop.setContentView(edit_pop_view);
        edit_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        edit_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        edit_pop.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb2000000);
        edit_pop.setBackgroundDrawable(dw);
        // Touches that no row consumes reach the content view and dismiss the popup. Returning
        // false leaves the touch unconsumed.
        edit_pop_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(edit_pop != null && edit_pop.isShowing()){
                    edit_pop.dismiss();
                }

                return false;
            }
        });

        // Each row opens its editor with the board id, the board title and post_type "1", "2" or
        // "3" under the matching module sign, then closes the chooser.
        edit_pop_ll1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", post_module_id);
                bundle.putString("title", forum_title);
                bundle.putString("post_type","1");
                Go2Util.startDetailActivity(mContext,sign, "CommunityPostEdit", null, bundle);
                edit_pop.dismiss();

            }
        });
        edit_pop_ll2.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", post_module_id);
                bundle.putString("title", forum_title);
                bundle.putString("post_type","2");
                Go2Util.startDetailActivity(mContext,eventSign, "EventEdit", null, bundle);
                edit_pop.dismiss();
            }
        });
        edit_pop_ll3.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", post_module_id);
                bundle.putString("title", forum_title);
                bundle.putString("post_type","3");
                Go2Util.startDetailActivity(mContext,eventVoteSign, "ModEventVotingStyle1Edit", null, bundle);
                edit_pop.dismiss();
            }
        });
    }




/******* 创建广播 ********/

    private class CommunityNoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other extras are ignored; only the action and the upload_state extra are read.
            String action = intent.getAction();
            String state = intent.getStringExtra("upload_state");
            // 如果是社区发帖更新的广播，并且上传成功
            if (action.equals("CommunityNote_Updata") && TextUtils.equals(state, "success")) {
                // The list reloads at once, but the scroll to the top waits for the next onResume,
                // when this screen is in front again.
                shouldScrollTop = true;
                onLoadMore(listViewLayout, true);
            }
        }
    }
}
