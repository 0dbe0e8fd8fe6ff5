/*
 * Builds a pull-to-refresh news list from configured module data, optionally with a row of
 * sub-column tabs and a search header above it. getContentView wires the list layout and adapter,
 * then starts loading: it fetches the sub-column tabs first when they are configured, and
 * otherwise requests the first page directly. onLoadMore assembles the content URL from the
 * current sub-tag or mxu_param plus an offset, shows cached rows on refresh, and then replaces or
 * extends the adapter data from the network. On a refresh it also fetches ad items into a shared
 * list, and that list is used to attach ads and to work out later offsets. A matching
 * container-refresh event reloads the list.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MXUDataAdapterType3;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own DataLoadListener, so the list layout calls back into onLoadMore for both refresh
 * and load-more.
 */
public class MixType3Fragment extends BaseSimpleFragment implements DataLoadListener {

    private ListViewLayout mListView;
    private MXUDataAdapterType3 adapter;

    /**
     * Number of non-ad items already loaded, sent as the page offset; 0 on refresh.
     */
    private int offset;
    private int bottomMargin;
    /**
     * Read from the template map with a default of 0 and passed unchanged to the adapter.
     */
    private int isVodTypeTwo;
    private Map<String, String> list_data;
    String url;
    private String adUrl;

    private String searchSign;
    private String secondColumnParams;
    /**
     * Filled only by the ad request made on refresh; its size is subtracted from the adapter count
     * when computing the next offset.
     */
    private ArrayList<NewsBean> adBeans = new ArrayList<>();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        secondColumnParams = getArguments().getString("SecondColumnParams");
        // The third argument is 1 when sub-column params are configured and 0 otherwise.
        mListView = new ListViewLayout(mContext, null, TextUtils.isEmpty(secondColumnParams) ? 0 : 1, getArguments().getInt("BottomHeight"));
        searchSign = getArguments().getString("searchSign");
        mListView.setModule_data(module_data);
        // Must run before the adapter is built, since it sets both list_data and isVodTypeTwo.
        initModuleData();
        adapter = new MXUDataAdapterType3(mContext, null, fdb, isVodTypeTwo);
        adapter.setModuleData(module_data, list_data);
        adapter.setShouldShowSlideTitle(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"));
        mListView.setAdapter(adapter);
        mListView.setListLoadCall(this);
        mListView.setEmptyImage(R.drawable.nodata_pic);
        if (!TextUtils.isEmpty(searchSign)) {
            addNewsSearchLayout(mListView.getListView());
        }
        // Paired with the unregister call in onDestroy.
        EventUtil.getInstance().register(this);
        mContentView = mListView;

        //如果有secondColumnParams的配置，要先执行数据请求，
        if (!TextUtils.isEmpty(secondColumnParams)) {
            // The tab response sets the sub-tags on the list, so later onLoadMore calls take the
            // sub-column branch.
            loadSubTag(mListView, secondColumnParams);
        }
        // 不是外链模块才自动请求
        if (!TextUtils.equals(mxu_param, "mxu_outlink")) {
            onLoadMore(mListView, true);
        }
        return mListView;
    }

    private void initModuleData() {
        // list_data stays null when there is no module data.
        list_data = module_data != null ? ConfigureUtils.toMap(module_data.get("_listStyleSet")) : null;
        isVodTypeTwo = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "navToNewVodDetail", 0);
    }

    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        // Rebuilt from content_url on every call, so column and offset parameters never pile up
        // across pages.
        url = ConfigureUtils.getUrl(api_data, "content_url");
        String adColumnId = null;
        TagBean subtag = xListLayout.getSubTag();
        if (subtag != null) {//二级栏目
            String column_id = subtag.getId();
            String column_name = "";
            try {
                // If encoding fails, column_name stays empty and the request still goes out.
                column_name = Util.enCodeUtf8(subtag.getName());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = url + "&column_id=" + column_id + "&column_name=" + column_name;
            adColumnId = column_id;
        } else {//一级栏目
            // Since && binds tighter than ||, this returns whenever mxu_param is empty and either
            // secondColumnParams is set or the action bar is hidden, leaving the first load to the
            // tabs.
            if (!TextUtils.isEmpty(secondColumnParams) && TextUtils.isEmpty(mxu_param) || (hide_actionBar && TextUtils.isEmpty(mxu_param))) {
                //有secondColumnParams且无mxu_param，必须先加载二级栏目的部分，再加载列表模块的部分，故这里要忽略
                return;
            } else {
                url = url + "&" + mxu_param;
                adColumnId = getColumnId();
            }
        }
        if (isRefresh) {
            offset = 0;
            if (!TextUtils.isEmpty(adColumnId)) {
                adUrl = ConfigureUtils.getUrl(api_data, "ad_news") + "&colid=" + adColumnId;
                // Asynchronous and separate from the list request, so adBeans may still hold the
                // previous ads when the list response arrives.
                mDataRequestUtil.request(adUrl, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String returnStr) {
                        if (ValidateHelper.isHogeValidData(mContext, returnStr, false)) {
                            ArrayList<NewsBean> ad = NewsJsonUtil.getNewsAdBeanList(fdb, returnStr);
                            adBeans.clear();
                            adBeans.addAll(ad);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {

                    }
                });
            }
        } else {
            int adSize = adBeans.size();
            // Ads are mixed into the adapter count, so with 23 rows of which 3 are ads the next
            // offset is 20.
            offset = mListView.getAdapter().getCount() - adSize;
        }
        url = url + "&offset=" + offset;
        if (isRefresh) {
            // The cache key is the full URL with offset=0, so cached rows show at once, before the
            // network reply.
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, bean.getData(), offset, "");
                adapter.clearData();
                // The progress height scales with screen density: 60 × 2.0 gives 120 px.
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String returnStr) {
                if (!ValidateHelper.isValidData(mActivity, returnStr)) {
                    // Failure is shown only when the list is empty, so rows already loaded stay
                    // visible.
                    if (mListView.getAdapter().getCount() == 0) {
                        mListView.showFailure();
                    }
                } else {
                    ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, returnStr, offset, "");
                    // Stored under the same URL key that the refresh branch reads back.
                    Util.save(fdb, DBListBean.class, returnStr, url);
                    if (newItems.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getString(R.string.mix_no_more_data), 0);
                        } else {
                            mListView.showEmpty();
                        }
                    } else {
                        // A refresh replaces the rows, including any cached rows shown earlier,
                        // and attaches the ads; load-more appends with no ads.
                        if (isRefresh) {
                            adapter.clearData();
                            mListView.updateRefreshTime();
                            adapter.setAdBean(adBeans);
                        } else {
                            adapter.setAdBean(null);
                        }
                        adapter.appendData(newItems);
                        mListView.showData(true);
                    }
                    // A page of fewer than 20 items is taken as the last one, so pull-to-load is
                    // turned off.
                    mListView.setPullLoadEnable(newItems.size() < 20 ? false : true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mListView.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Returns the column id only when mxu_param splits on & into exactly two parts. For example,
     * "a=1&column_id=42" gives "42", while "column_id=42" alone gives null.
     */
    private String getColumnId() {
        String idStr = null;
        if (TextUtils.isEmpty(mxu_param)) {
            return idStr;
        }
        String[] array = mxu_param.split("&");
        if (array.length == 2) {
            int column_position = 1;
            String column_id_string = array[column_position];
            String column_str = column_id_string.replace("column_id=", "");
            idStr = column_str + "";
        }
        return idStr;
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (EventUtil.isEvent(event, TextUtils.isEmpty(mxu_param) ? "mxuinner://" + sign : "mxuinner://" + sign + "?" + mxu_param, "mxucontainer_refresh")) {
            mListView.firstLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * 加载二级栏目
     */
    private void loadSubTag(final DataListView listView, String secondColumnParams) {
        // config is null when there is no module data, and it is then passed to getUrl as is.
        Map<String, String> config = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        String url = ConfigureUtils.getUrl(config, "column_url", null) + "&" + secondColumnParams;

        // Errors are ignored (null listener), and an empty or null tag list leaves the list
        // without tabs.
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String returnStr) {
                ArrayList<TagBean> tag_list = JsonUtil.getTagBeanList(returnStr);
                if (tag_list != null && tag_list.size() > 0) {

                    List<TabData> datas = new ArrayList<>();
                    // Each tab label is the tag's name, and the whole TagBean is kept for the
                    // later column request.
                    for (int i = 0; i < tag_list.size(); i++) {
                        datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    listView.setSubTagDates(datas, 0, 0);
                }
            }
        }, null);
    }

    private void addNewsSearchLayout(XListView listView) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_search_layout, null);
        // The header is 35 dp high, and the same value is passed to setExtraHeaderView.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(35));
        view.setLayoutParams(params);
        listView.setExtraHeaderView(view, Util.toDip(35), 0);
        TextView timeText = (TextView) view.findViewById(R.id.time_text);
        // Shows today's date as month and day, followed by the weekday.
        timeText.setText(DataConvertUtil.getNowTime("MM月dd日") + " " + DataConvertUtil.getNowWeek());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap navigates to the target given by the searchSign argument.
                Go2Util.goTo(mContext, Go2Util.join(searchSign, "", null), null, null, null);
            }
        });
    }
}
