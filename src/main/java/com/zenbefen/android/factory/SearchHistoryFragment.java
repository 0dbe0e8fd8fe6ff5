/*
 * Shows a search screen's local search history together with a ranked list of hot search terms
 * fetched from the network. getContentView builds the layout once, then on every call detaches it
 * from any old parent and runs initData. initData installs fresh adapters, reloads history from
 * the local database on a background task and requests the hot terms. When there are more than
 * three history entries, only three are shown at first. The footer row first expands the list and
 * afterwards clears stored history, and isFirst tracks which of these it does. Both list heights
 * are set by hand from their row counts.
 */
package com.zenbefen.android.factory;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.SearchHistoryAdapter;
import com.zenbefen.android.factory.adapter.SearchHotAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.bean.SearchHotBean;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SearchParseJson;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BaseSimpleFragment {

    @InjectByName
    private NoScrollListview search_history_list;
    @InjectByName
    private TextView search_history_hot_tv;
    @InjectByName
    private NoScrollGridView search_history_hot;

    private SearchHistoryAdapter mSearchHistoryAdapter;
    private SearchHotAdapter mSearchHotAdapter;

    private View mFooterView;
    private TextView search_history_title;

    private LinearLayout.LayoutParams history_par;
    private LinearLayout.LayoutParams hotslist_par;

    private List<SearchHistoryBean> historyList;
    private ArrayList<SearchHotBean> hotList;
    /**
     * True while the history is shown collapsed. updateFooterView sets it false, which switches
     * the footer's click from expanding the list to deleting every stored SearchHistoryBean.
     * Nothing here sets it back to true, so a later initData keeps the expanded mode.
     */
    private boolean isFirst = true;

    private NewsSearchFragment mSearchFragment;

    public SearchHistoryFragment() {
    }

    /**
     * The given fragment is handed to both adapters; the no-argument constructor leaves it null.
     */
    public SearchHistoryFragment(NewsSearchFragment fragment) {
        mSearchFragment = fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The layout, injection and footer are set up only once per instance, and later calls
        // reuse the cached view.
        if (mContentView == null) {
            mContentView = inflater.inflate(
                    R.layout.search_history_layout,
                    null);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,
                    "attrs/listBackground", "globalBackground",
                    "#ffffff"));
            actionBar.setVisibility(View.GONE);
            Injection.init(this, mContentView);
            initView();
        }
        // A cached view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Runs on every call, so the adapters are recreated and both lists reloaded each time the
        // view is requested.
        initData();
        return mContentView;
    }

    private void initView() {
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.search_history_list_footer, null);
        search_history_title = (TextView) mFooterView
                .findViewById(R.id.search_history_list_item_title);
        // Fixed 40dp row height, matching the per-row height refreshHistory uses to size the list.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH, Util.toDip(40)));
        search_history_list.addFooterView(mFooterView);
        mFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first click expands the list, because refreshHistory then skips the
                // three-item cut. Later clicks delete all history rows before reloading.
                if (isFirst) {
                    updateFooterView();
                } else {
                    fdb.deleteByWhere(SearchHistoryBean.class, null);
                }
                refreshHistory();
            }
        });
    }

    private void updateFooterView() {
        isFirst = false;
        search_history_title.setText(getString(R.string.news_clearhistory));
        search_history_title.setCompoundDrawables(null, null, null, null);
        search_history_title.setTextColor(0xfff44336);
    }

    private void initData() {
        mSearchHistoryAdapter = new SearchHistoryAdapter(mContext, mSearchFragment);
        search_history_list.setAdapter(mSearchHistoryAdapter);
        // Layout params are kept so the heights can be set directly; the cast requires the list to
        // sit in a LinearLayout.
        history_par = (LinearLayout.LayoutParams) search_history_list.getLayoutParams();

        mSearchHotAdapter = new SearchHotAdapter(mContext, mSearchFragment);
        search_history_hot.setAdapter(mSearchHotAdapter);
        hotslist_par = (LinearLayout.LayoutParams) search_history_hot.getLayoutParams();

        refreshHistory();
        getHotDataFromNet();
    }

    // 获取热词
    private void getHotDataFromNet() {
        String url = ConfigureUtils.getUrl(api_data, "textsearch");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // Invalid data, an empty body and a request error all hide the hot-terms
                        // title. Only valid, non-empty data shows it and fills the grid.
                        if (!ValidateHelper.isHogeValidData(mContext, response, false)) {// 数据格式有问题
                            Util.setVisibility(search_history_hot_tv, View.GONE);
                        } else {
                            if (!Util.isEmpty(response)) {
                                Util.setVisibility(search_history_hot_tv, View.VISIBLE);
                                hotList = SearchParseJson.getHotList(response);
                                setHotData();
                            } else {
                                Util.setVisibility(search_history_hot_tv, View.GONE);
                            }
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        Util.setVisibility(search_history_hot_tv, View.GONE);
                    }
                });
    }

    /**
     * Reused buffer for the reordered hot terms, cleared on each setHotData.
     */
    private ArrayList<SearchHotBean> sortHotList = new ArrayList<>();

    private void setHotData() {
        int row;
        // row is the term count divided by two, rounded up; for example, 5 terms give 3 rows.
        if (hotList.size() % 2 == 0) {
            row = hotList.size() / 2;
        } else {
            row = hotList.size() / 2 + 1;
        }

        List<SearchHotBean> hotListsplit01 = new ArrayList<>();
        List<SearchHotBean> hotListsplit02 = new ArrayList<>();
        SearchHotBean bean;
        int total = hotList.size();
        for (int i = 0; i < total; i++) {
            bean = hotList.get(i);
            // Ranks are 1-based in the fetched order. The first row terms go to the first half and
            // the rest to the second.
            bean.setIndex(i + 1);
            if (i < row) {
                hotListsplit01.add(bean);
            } else {
                hotListsplit02.add(bean);
            }
        }
        sortHotList.clear();
        // Interleaves the two halves, so for 5 terms the order is 1,4,2,5,3. When the count is
        // odd, the last first-half term has no partner.
        for (int i = 0, rowCount = row; i < rowCount; i++) {
            SearchHotBean bean1 = hotListsplit01.get(i);
            sortHotList.add(bean1);
            if (i < hotListsplit02.size()) {
                SearchHotBean bean2 = hotListsplit02.get(i);
                sortHotList.add(bean2);
            }
        }
        mSearchHotAdapter.clearData();
        mSearchHotAdapter.appendData(sortHotList);
        // The grid is 36dp per row; with no terms, row is 0 and the grid collapses.
        hotslist_par.height = Util.toDip(36) * row;
        search_history_hot.setLayoutParams(hotslist_par);
    }

    public void refreshHistory() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                // Loads every stored entry ordered by the id column off the main thread and hands
                // the result over through the field.
                historyList = (ArrayList<SearchHistoryBean>) fdb.findAll(
                        SearchHistoryBean.class, "id");
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mSearchHistoryAdapter.clearList();
                int size;
                if (historyList != null && historyList.size() > 0) {
                    // More than three entries while collapsed shows just the first three.
                    // Otherwise, including when there are three or fewer, the footer switches to
                    // clear mode at once, since there is nothing to expand.
                    if (historyList.size() > 3 && isFirst) {
                        historyList = historyList.subList(0, 3);
                    } else {
                        updateFooterView();
                    }
                    mSearchHistoryAdapter.appendData(historyList);
                    // One extra row is counted for the footer; for example, 3 entries give 4 rows,
                    // so 160dp.
                    size = historyList.size() + 1;
                    Util.setVisibility(search_history_list, View.VISIBLE);
                } else {
                    // No entries, or a null result, gives a height of 0 and hides the list.
                    size = historyList == null ? 0 : historyList.size();
                    Util.setVisibility(search_history_list, View.GONE);
                }
                history_par.height = Util.toDip(40) * size;
                search_history_list.setLayoutParams(history_par);
            }

        }.execute();
    }

}
