/*
 * Shows the search results for one keyword, with a type filter bar and a time filter bar above a
 * paged list. getContentView reads the module settings, prepares the list and listeners, then
 * loads the filter options: any cached copy is parsed first, and the network is always asked as
 * well. setFliterLayout builds one radio button per option and makes the first option of each bar
 * the active filter. It then starts a refresh through onLoadMore, and changing a bar's selection
 * refreshes again. The keyword comes only from startSearch, and when subscribing is enabled a
 * bottom button saves or removes the keyword as a column.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SearchResultAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SearchFliterBaseBean;
import com.zenbefen.android.factory.bean.SearchFliterBean;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ColumnSortUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SearchParseJson;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

/**
 * 搜索结果
 *
 */
public class SearchResultFragment extends BaseSimpleFragment implements
        DataLoadListener {
    @InjectByName
    private ListViewLayout listView;
    @InjectByName
    private RadioGroup search_result_type_rg, search_result_time_rg;
    @InjectByName
    private CheckedTextView search_result_filter_tv;
    @InjectByName
    private LinearLayout search_result_fliter_layout, search_result_time_layout;
    @InjectByName
    private TextView search_dy;
    @InjectByName
    private RelativeLayout search_dy_bootom;
    /**
     * Text colour of the selected button in both filter bars; columnDefultColor is passed only to
     * the adapter.
     */
    private int columnCheckColor;
    private int columnDefultColor;

    private Animation anim_fade_in, anim_fade_out;
    /**
     * Current filter values placed in every search URL; empty until setFliterLayout takes the
     * first option of each list or the user picks one.
     */
    private String bundle_id = "";
    private String time = "";
    /**
     * Set only by startSearch and used both in the URL and in the subscribe lookups.
     */
    private String keyword;
    /**
     * Parsed filter options from the cache or the network; the network error path falls back on
     * it.
     */
    private SearchFliterBaseBean mSearchFliterBaseBean;
    private SearchResultAdapter adapter;
    /**
     * The list's own layout params, given margins once in initListView and reapplied by
     * showFilter.
     */
    private RelativeLayout.LayoutParams listlayoutpar;
    private RadioGroup.LayoutParams fliterpar;
    /**
     * Page size threshold: pull-to-load stays enabled only while a response holds at least this
     * many results.
     */
    public static final int DETAULT_COUNT = 20;
    private int menuHight = 0;
    private boolean canSubscribe;
    private ColumnSortUtil sortUtil;
    private String subscribeSign;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflation and injection happen once; later calls reuse the same view tree.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.search_result_layout,
                    null);
            actionBar.setVisibility(View.GONE);
            Injection.init(this, mContentView);
        }
        // A reused view may still sit in an earlier container and must be detached before it is
        // returned for attaching again.
        ViewGroup parent = ((ViewGroup) mContentView.getParent());
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Both colours default to "#c76114" when the module settings lack the key.
        columnCheckColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/columnFontColor", "#c76114");
        columnDefultColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/columnCheckedBackgroundColor", "#c76114");
        // Subscribing is off unless attrs/canSubscribe is set, since the default is "0".
        canSubscribe = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                module_data, "attrs/canSubscribe", "0"));
        // subscribeSign both scopes the column store and forms the suffix of the refresh broadcast
        // action.
        subscribeSign = ConfigureUtils.getMultiValue(
                ConfigureUtils.template_map, "subscribeSign", "");
        sortUtil = new ColumnSortUtil(fdb,subscribeSign);
        initListView();
        setListener();
        // Starts the filter load, whose success or cached fallback leads to the first results
        // request.
        getFliterDataFromDB();
        return mContentView;
    }

    private void initListView() {
        // Uses menuActualHeight, then menuHeight, then 0 as the bottom margin.
        menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        listView.setListLoadCall(this);
        listlayoutpar = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // 10dp top margin, and a bottom margin equal to the menu height so the last rows are not
        // covered by the bottom menu.
        listlayoutpar.setMargins(0, Util.toDip(10), 0, menuHight);
        listView.setLayoutParams(listlayoutpar);
        anim_fade_in = AnimationUtils
                .loadAnimation(mContext, R.anim.anim_fade_in);
        anim_fade_out = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_fade_out);
        // One shared params object for every filter button: wrap the text width and fill the bar
        // height.
        fliterpar = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.MATCH_PARENT);
        adapter = new SearchResultAdapter(mContext, sign, columnDefultColor,
                module_data);
        listView.setAdapter(adapter);

        listView.setEmptyText(getString(R.string.no_data));
        listView.setEmptyTextColor("#999999");
        listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Shows the loading state and hides the failure view until a request settles.
        listView.getmRequestLayout().setVisibility(View.VISIBLE);
        listView.getmFailureLayout().setVisibility(View.GONE);
    }

    /**
     * Sets the subscribe button label and gives it a fresh rounded background.
     */
    private void setTextView(String breife) {
        search_dy.setText(breife);
        search_dy.setBackgroundDrawable(getGradientDrawable());

    }

    /**
     * Builds a new drawable on each call: a rectangle with 15dp on all eight corner radii, with
     * fill and 1px stroke both from attrs/button_backgroundcolor (default white).
     */
    public GradientDrawable getGradientDrawable() {
        int corner = Util.toDip(15);
        GradientDrawable gdBG = new GradientDrawable();
        gdBG.setShape(GradientDrawable.RECTANGLE);
        gdBG.setColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "#ffffff"));
        gdBG.setCornerRadii(new float[]{corner, corner, corner, corner,
                corner, corner, corner, corner});
        gdBG.setStroke(1, ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "#ffffff"));
        return gdBG;
    }

    private void setListener() {
        // 过滤按钮
        search_result_filter_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts as a toggle: a checked view turns grey and hides the time bar, an unchecked
                // one turns blue and shows it.
                if (search_result_filter_tv.isChecked()) {
                    search_result_filter_tv.setChecked(false);
                    search_result_filter_tv.setTextColor(Color
                            .parseColor("#999999"));
                    showFilter(false);
                } else {
                    search_result_filter_tv.setChecked(true);
                    search_result_filter_tv.setTextColor(Color
                            .parseColor("#448aff"));
                    showFilter(true);
                }

            }
        });
        // 分类栏目selectorview
        search_result_type_rg
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton tempButton = ((RadioButton) group
                                .findViewById(checkedId));
                        // Only tagged buttons change bundle_id and reload; buttons made in
                        // setFliterLayout all carry their SearchFliterBean.
                        if (tempButton.getTag() != null) {
                            SearchFliterBean bean = (SearchFliterBean) tempButton
                                    .getTag();
                            bundle_id = bean.getBundle_id();
                            onLoadMore(listView, true);
                        }
                        // Recolours the whole bar so that only the chosen button shows
                        // columnCheckColor and every other one is black.
                        int j = group.getChildCount();
                        for (int i = 0; i < j; i++) {
                            RadioButton bt = ((RadioButton) group.getChildAt(i));
                            if (bt == tempButton) {
                                bt.setTextColor(columnCheckColor);
                            } else {
                                bt.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                    }
                });
        // 选择时间
        search_result_time_rg
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton tempButton = ((RadioButton) group
                                .findViewById(checkedId));
                        if (tempButton.getTag() != null) {
                            SearchFliterBean bean = (SearchFliterBean) tempButton
                                    .getTag();
                            // A refresh sends offset 0 with the new time and the current
                            // bundle_id.
                            time = bean.getDay();
                            onLoadMore(listView, true);

                        }
                        int j = group.getChildCount();
                        for (int i = 0; i < j; i++) {
                            RadioButton bt = ((RadioButton) group.getChildAt(i));
                            if (bt == tempButton) {
                                bt.setTextColor(columnCheckColor);
                            } else {
                                bt.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                    }
                });
        search_dy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No column stored for the keyword means subscribe: save it and switch the label
                // to cancel. Otherwise unsubscribe and switch back. Either way a broadcast to
                // REFRESH_MIXTYPETWO_COLUMN + "." + subscribeSign tells listeners to reload their
                // columns.
                TagBean bean = sortUtil.getColumnByKeyword(keyword);
                if (bean == null) {
                    sortUtil.saveSearcheColumn(keyword);
                    mContext.sendBroadcast(new Intent(Constants.REFRESH_MIXTYPETWO_COLUMN+"."+subscribeSign));
                    setTextView(getString(R.string.news_cancle_subscribe));
                }else{
                    sortUtil.deleteSearchColumn(keyword);
                    mContext.sendBroadcast(new Intent(Constants.REFRESH_MIXTYPETWO_COLUMN+"."+subscribeSign));
                    setTextView(getString(R.string.news_subscribe));
                }
            }
        });

    }

    private void getFliterDataFromDB() {
        // The cache is keyed by the search_type URL. A parse failure is only printed and leaves
        // mSearchFliterBaseBean unchanged.
        String url = ConfigureUtils.getUrl(api_data, "search_type");
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                mSearchFliterBaseBean = SearchParseJson.getFliterList(bean
                        .getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The network request is made even after a cache hit. The cached options are drawn only if
        // that request fails.
        getFliterDataFromNet();
    }

    private void getFliterDataFromNet() {
        final String url = ConfigureUtils.getUrl(api_data, "search_type");
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        // A non-empty reply is shown, cached under the same URL, parsed and drawn.
                        // An empty reply hides the filter bar and starts no results load.
                        if (!Util.isEmpty(response)) {
                            Util.setVisibility(search_result_fliter_layout, View.VISIBLE);
                            Util.save(fdb, DBListBean.class, response, url);
                            mSearchFliterBaseBean = SearchParseJson.getFliterList(response);
                            setFliterLayout();
                        } else {
                            Util.setVisibility(search_result_fliter_layout, View.GONE);
                        }
                    }

                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // On failure, cached options are drawn, which also starts a results load.
                        // With no cache, the failure view appears and a tap retries both the
                        // filters and the results.
                        if (mSearchFliterBaseBean != null) {
                            setFliterLayout();
                        } else {    //不展示筛选项
                            listView.getmRequestLayout().setVisibility(View.GONE);
                            listView.getmFailureLayout().setVisibility(View.VISIBLE);
                            listView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    listView.getmRequestLayout().setVisibility(
                                            View.VISIBLE);
                                    listView.getmFailureLayout().setVisibility(View.GONE);
                                    getFliterDataFromNet();
                                    onLoadMore(listView, true);
                                }
                            });
                        }
                    }

                });
    }


    /**
     * Rebuilds both bars from mSearchFliterBaseBean. With no options it hides the bar and loads
     * nothing. Otherwise the first item of each list becomes the active filter, and one refresh
     * follows.
     */
    protected void setFliterLayout() {
        listView.getmFailureLayout().setVisibility(View.GONE);
        if (mSearchFliterBaseBean == null) {
            Util.setVisibility(search_result_fliter_layout, View.GONE);
        } else {
            Util.setVisibility(search_result_fliter_layout, View.VISIBLE);
            ArrayList<SearchFliterBean> typelist = mSearchFliterBaseBean
                    .getType();
            ArrayList<SearchFliterBean> timelist = mSearchFliterBaseBean
                    .getTime();
            search_result_type_rg.removeAllViews();
            search_result_time_rg.removeAllViews();
            if (typelist != null && typelist.size() > 0) {
                SearchFliterBean bean;
                RadioButton fliterbt;

                int j = typelist.size();
                for (int i = 0; i < j; i++) {
                    bean = typelist.get(i);
                    fliterbt = new RadioButton(mContext);
                    fliterbt.setTag(bean);
                    fliterbt.setText(bean.getTitle());
                    // The first button is highlighted, padded 10dp on both sides and sets
                    // bundle_id; later ones get only left padding. With types [A, B, C], A is
                    // coloured and its bundle_id is used.
                    if (i == 0) {
                        fliterbt.setTextColor(columnCheckColor);
                        fliterbt.setPadding(Util.toDip(10), 0, Util.toDip(10),
                                0);
                        bundle_id = bean.getBundle_id();
                    } else {
                        fliterbt.setTextColor(Color.parseColor("#000000"));
                        fliterbt.setPadding(Util.toDip(10), 0, 0, 0);
                    }

                    fliterbt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    fliterbt.setButtonDrawable(R.drawable.transparence);
                    fliterbt.setLayoutParams(fliterpar);
                    // Earlier buttons were removed above, so each call of this method leaves
                    // exactly one full set.
                    search_result_type_rg.addView(fliterbt, i);
                }
            }
            if (timelist != null && timelist.size() > 0) {
                SearchFliterBean bean;
                RadioButton fliterbt;
                int j = timelist.size();
                for (int i = 0; i < j; i++) {
                    bean = timelist.get(i);
                    fliterbt = new RadioButton(mContext);
                    fliterbt.setTag(bean);
                    fliterbt.setText(bean.getTitle());
                    if (i == 0) {
                        fliterbt.setTextColor(columnCheckColor);
                        fliterbt.setPadding(Util.toDip(10), 0, Util.toDip(10),
                                0);
                        // Same rule for time: the first option's day becomes the time parameter.
                        time = bean.getDay();
                    } else {
                        fliterbt.setTextColor(Color.parseColor("#000000"));
                        fliterbt.setPadding(Util.toDip(10), 0, 0, 0);
                    }
                    fliterbt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    fliterbt.setButtonDrawable(R.drawable.transparence);
                    fliterbt.setLayoutParams(fliterpar);
                    search_result_time_rg.addView(fliterbt, i);
                }
            }
            // Runs once, after both defaults are set, so the first request carries both filters.
            onLoadMore(listView, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only stores the keyword and loads nothing; the next onLoadMore call uses it.
     */
    public void startSearch(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Shows or hides the time bar with a fade, then reapplies the list params so the list lays out
     * again.
     */
    private void showFilter(boolean show) {
        if (show) {
            Util.setVisibility(search_result_time_layout, View.VISIBLE);
            search_result_time_layout.startAnimation(anim_fade_in);
        } else {
            Util.setVisibility(search_result_time_layout, View.GONE);
            search_result_time_layout.startAnimation(anim_fade_out);
        }
        listView.setLayoutParams(listlayoutpar);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout,
                           final boolean isRefresh) {
        // A refresh asks for offset 0; a load-more asks from the current item count, so with 20
        // rows shown offset is 20.
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        if (!isRefresh)
            offset = adapter.getCount();
        // The keyword is URL-encoded, and the full URL, offset included, is also the cache key.
        final String url = ConfigureUtils
                .getUrl(api_data, "search_list")
                + "&bundle_id="
                + bundle_id
                + "&column_id=&time="
                + time
                + "&search_text="
                + Uri.encode(keyword)
                + "&offset=" + offset;
        // A cached page is shown only when refreshing an empty list, so the user sees data while
        // the network reply is pending.
        if (isRefresh && adapter.getCount() == 0) {
            DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
            if (bean != null) {
                adapter.clearData();
                ArrayList<SearchResultBean> resultDataList = SearchParseJson
                        .getNewsResultBeanList(bean.getData());
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(resultDataList);
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void successResponse(String response) {
                try {
                    // Invalid data clears the list on refresh and leaves it as is on load-more;
                    // the finally block still runs.
                    if (!ValidateHelper.isValidData(mActivity, response,
                            false)) {
                        if (isRefresh)
                            adapter.clearData();
                        return;
                    }
                    // Only refresh replies are saved, under the full URL.
                    if (isRefresh)
                        Util.save(fdb, DBListBean.class, response, url);
                    // The subscribe bar appears only when subscribing is enabled and
                    // findColumnByName finds no column. Its label then depends on whether
                    // getColumnByKeyword finds a saved one.
                    TagBean bean = sortUtil.findColumnByName(keyword);
                    if (canSubscribe && bean == null) {
                        search_dy_bootom.setVisibility(View.VISIBLE);
                        if (sortUtil.getColumnByKeyword(keyword) == null){
                            setTextView(getString(R.string.news_subscribe));
                        }else{
                            setTextView(getString(R.string.news_cancle_subscribe));
                        }
                    }
                    ArrayList<SearchResultBean> resultDataList = SearchParseJson
                            .getNewsResultBeanList(response);
                    // No results clears the list on refresh, while a load-more keeps the rows and
                    // shows a no-more-data toast.
                    if (resultDataList == null || resultDataList.size() == 0) {
                        if (isRefresh)
                            adapter.clearData();
                        if (!isRefresh)
                            CustomToast.showToast(mContext,
                                    getString(R.string.no_more_data), 0);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(resultDataList);
                    }
                    // Twenty results leave pull-to-load on, while seven turn it off as the last
                    // page.
                    xListLayout
                            .setPullLoadEnable(resultDataList.size() >= DETAULT_COUNT ? true
                                    : false);

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs on every path, including the invalid-data return and a caught
                    // exception, so the list always leaves its loading state.
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Switches the fragment's own list to the failure view.
                listView.getmRequestLayout().setVisibility(View.GONE);
                listView.getmFailureLayout().setVisibility(View.VISIBLE);
            }
        });
    }
}
