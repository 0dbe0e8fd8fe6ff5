/*
 * Shows a module's news as a tabbed list. On creation it registers for events, builds a
 * MultipleDataListType4 from the module configuration and, after a short delay, loads the tab set.
 * With columns enabled, loadTab fetches the column list and passes its first column to loadColumn.
 * loadColumn fills tag_list from the cache and then from the network, and setTagsToView turns it
 * into tabs; with columns disabled a single default tab is built instead. The list view calls
 * onLoadMore for each tab, which pages content 20 items at a time and keeps per-tab paging state
 * in two maps keyed by the list view.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ColumnBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ColumnJsonParser;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MultipleDataListType4;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixType4Fragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    /**
     * Menu id used both when adding the column button to the action bar and in onMenuClick to
     * recognise that button's click.
     */
    protected final int MENU_COLUMN = 4;
    protected MultipleDataListType4 dataView;
    private ArrayList<TagBean> tag_list;
    /**
     * Becomes true once any tab's content request has returned successfully. After that,
     * loadTabDelay does nothing, so the failure layout's retry cannot reload tabs over content
     * already shown.
     */
    private boolean dataIsInView = false;

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        EventUtil.getInstance().register(this);
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        initBaseViews(mContentView);
        Util.setVisibility(mRequestLayout, View.VISIBLE);
        // The first flag is false only when attrs/openColumn is exactly "0"; a missing value
        // defaults to "1", so column mode is on.
        dataView = new MultipleDataListType4(mContext, !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1")), ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"), module_data, actionBar);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));
        dataView.setMapping(null, fdb);
        dataView.setDataLoadListener(this);
        // Inserted at index 0 so the list is drawn beneath the other children of the content view.
        mContentView.addView(dataView.getView(), 0);
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTabDelay(0);
            }
        });
        // The first tab load is deferred by 70 ms; the retry click uses no delay.
        loadTabDelay(70);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.mix_selector_column);
        imageView.setPadding(Util.toDip(12), Util.toDip(12), Util.toDip(12), Util.toDip(12));
        actionBar.addMenu(MENU_COLUMN, imageView);
        return mContentView;
    }

    /**
     * 动态切换tab
     */
    @Override
    protected void dynamicChangeTab() {

    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_COLUMN:
                Bundle bundle = new Bundle();
                bundle.putString("columnUrl", "");
                Go2Util.startDetailActivity(mContext, sign, "ColumnSelector",
                        null, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void goBack() {
        // Back is passed on to the base class only when the list reports isNonLeftView; otherwise
        // the back action is dropped here.
        if (dataView != null && dataView.isNonLeftView()) {
            super.goBack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dataView != null) {
            dataView.reinit();
        }
    }

    /**
     * @param delay
     * @description 延时加载（tab）
     */
    private void loadTabDelay(long delay) {
        // The Handler is bound to the calling thread's looper. dataIsInView is read when the
        // runnable runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataIsInView) {
                    mRequestLayout.setVisibility(View.VISIBLE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                    loadTab();
                }
            }
        }, delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the tag layout reports an outside link, returning to the fragment scrolls the pager
        // back to the first page with animation.
        if (dataView != null && dataView.getTagLayout().isOutLink()) {
            dataView.getViewPager().setCurrentItem(0, true);
        }
    }

    public void loadTab() {
        // Column mode off: with no tags loaded, setTagsToView falls back to one default tab and no
        // network request is made for tags.
        if (TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))) {
            setTagsToView();
            dataView.show(false);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        } else {
            // Column list URL. loadColumn reads the same "column_url" key and adds fid and name to
            // it for a single column's tags.
            String columnUrl = ConfigureUtils.getUrl(api_data, "column_url");
            mDataRequestUtil.request(columnUrl, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        List<ColumnBean> beans = ColumnJsonParser.parseColumnBean(response);
                        // Only the first column is used and its name becomes the title. An invalid
                        // or empty response shows the failure layout.
                        if (null != beans && beans.size() > 0) {
                            actionBar.setTitle(beans.get(0).getName());
                            loadColumn(beans.get(0), false);
                            return;
                        }
                    }
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void loadColumn(final ColumnBean columnbean, final boolean isRefresh) {
        if (null != columnbean) {
            if (isRefresh) {
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
            // This URL is also the cache key in fdb. For example, id 12 and name News give the
            // column URL followed by "&fid=12&name=News".
            final String url = ConfigureUtils.getUrl(api_data, "column_url", null) + "&fid=" + columnbean.getId() + "&name=" + columnbean.getName();
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            // A cached copy is shown at once so tabs appear before the network answers. A parse
            // failure here is ignored, and the request below is still made.
            if (null != bean) {
                try {
                    tag_list = JsonUtil.getTagBeanList(bean.getData());
                    setTagsToView();
                    dataView.show(false, true);
                } catch (Exception e) {
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
            // Always requested. Valid data is saved under the same key and replaces tag_list and
            // the tabs, so cached tabs are rebuilt with fresh ones.
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        // Invalid data leaves tag_list and the tabs as they were and only shows
                        // the view.
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            dataView.show(false, true);
                            return;
                        }
                        Util.save(fdb, DBListBean.class, response, url);
                        tag_list = JsonUtil.getTagBeanList(response);
                        setTagsToView();
                        dataView.show(false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    mRequestLayout.setVisibility(View.GONE);
                    // The failure layout is shown only when no tags were loaded and columns are
                    // open. In every other case the existing or default tabs stay visible.
                    if (tag_list == null || tag_list.size() == 0) {
                        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))) {
                            ValidateHelper.showFailureError(mActivity, error);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        } else {
                            dataView.show(false, true);
                        }
                    } else {
                        dataView.show(false, true);
                    }
                }
            });
            // Runs right after the request is queued, before any response arrives; it is empty in
            // this class.
            dynamicChangeTab();
        }
    }

    /**
     * @description 加载完了，设置tags
     */
    private void setTagsToView() {
        // A null or empty tag list gets one default tag built from the module name and column_id,
        // and the tab bar is disabled, so the view always has at least one tab.
        if (null == tag_list) {
            tag_list = new ArrayList<>();
        }
        if (tag_list.size() == 0) {
            TagBean def = new TagBean();
            def.setName(module_data.get("name"));
            def.setId(ConfigureUtils.getMultiValue(module_data, "column_id", ""));
            module_data.put(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"), "0");
            dataView.enableTabBar(false);
            tag_list.add(def);
        }
        List<TabData> datas = new ArrayList<>();
        for (int i = 0; i < tag_list.size(); i++) {
            // Each tag's name becomes the tab title and the TagBean itself is kept as the tab's
            // tag. onLoadMore reads it back through tab.getTag().
            datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
        }
        dataView.setTabs(datas);
    }

    /**
     * @description 销毁数据缓存
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataView != null) {
            dataView.destory();
        }
    }

    /**
     * @return
     * @description 获取oldTagIds
     */
    public String getTagIds() {
        // Joins tag ids with commas and drops the trailing one. Ids "3" and "7" give "3,7"; a null
        // or empty list gives "".
        String oldTagIds = "";
        StringBuilder sb = new StringBuilder();
        if (null != tag_list) {
            for (int i = 0; i < tag_list.size(); i++) {
                sb.append(tag_list.get(i).getId() + ",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        oldTagIds = sb.toString();
        return oldTagIds;
    }

    /**
     * Paging state is kept per tab list in the maps below.
     */
    int offset = 0;
    /**
     * Keyed by list view instance, so each tab keeps its own last loaded id and running item
     * count.
     */
    private final Map<DataListView, String> tabLoadedIds = new HashMap<>();
    private final Map<DataListView, Integer> tabLoadedCounts = new HashMap<>();

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        // A refresh starts at offset 0. Load-more continues from this tab's loaded count; after
        // two full pages, that is offset 40.
        offset = 0;
        String params = "";
        if (!isRefresh) {
            offset = tabLoadedCounts.containsKey(xListLayout) ? tabLoadedCounts.get(xListLayout) : 0;
        } else {
            // A refresh drops the stored loaded id at once, while the count stays until a
            // successful response clears it.
            tabLoadedIds.remove(xListLayout);
        }
        // A copy of the shared offset field for the callback, because another tab's onLoadMore may
        // change the field before this response arrives.
        final int pageOffset = offset;
        TabData tab = xListLayout.getTab();
        String column_id = "";
        //多tab才有tag_id 这里NO是全部
        if (!"NO".equals(tab.getTitle())) {
            String column_name = "";
            TagBean subtag = xListLayout.getSubTag();
            if (null != subtag) {
                column_id = subtag.getId();
                try {
                    column_name = Util.enCodeUtf8(subtag.getName());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // No sub-tag: the tab's own TagBean is used. If its id is empty, column_id and
                // column_name are still appended, but empty.
                TagBean tag_bean = (TagBean) tab.getTag();
                if (!TextUtils.isEmpty(tag_bean.getId())) {
                    column_id = tag_bean.getId();
                    try {
                        column_name = Util.enCodeUtf8(tag_bean.getName());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            params += "&column_id=" + column_id + "&column_name=" + column_name;
        }

        final DataListAdapter adapter = xListLayout.getAdapter();
        // For a refresh of tag 5 this ends in "&count=20&offset=0&column_id=5&column_name=" plus
        // the encoded name. Saving happens only on refresh, so only offset-0 pages are ever cached
        // under this key.
        final String url = ConfigureUtils.getUrl(api_data, "content_url") + "&count=" + 20 + "&offset=" + offset + params;
        // The cache is read only for a refresh of an empty list, that is, the tab's first display.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (null != bean) {
                hasNewMsg(bean.getData(), xListLayout);
                ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, bean.getData(), offset, "");
                adapter.clearData();
                // Refresh indicator height is 60 scaled by screen density.
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty response clears the list only on refresh. Paging state is left
                // untouched and the view is still marked as showing data.
                if (Util.isEmpty(response)) {
                    //保存过数据。网络没有数据的时候
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    dataIsInView = true;
                    xListLayout.showData(true);
                    return;
                }
                try {
                    if (isRefresh) {
                        // A refresh resets this tab's paging state before parsing, so prevId is ""
                        // and prevCount is 0 for this page.
                        tabLoadedIds.remove(xListLayout);
                        tabLoadedCounts.remove(xListLayout);
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    hasNewMsg(response, xListLayout);
                    // This tab's previous loaded id is passed to the parser and then replaced. Its
                    // loaded count adds this page's count to the running total.
                    String prevId = tabLoadedIds.containsKey(xListLayout) ? tabLoadedIds.get(xListLayout) : "";
                    int prevCount = tabLoadedCounts.containsKey(xListLayout) ? tabLoadedCounts.get(xListLayout) : 0;
                    ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, response, pageOffset, prevId);
                    tabLoadedIds.put(xListLayout, NewsJsonUtil.getLoadedId());
                    tabLoadedCounts.put(xListLayout, prevCount + NewsJsonUtil.getLoadedCount());
                    if (isRefresh) {
                        adapter.clearData();
                        //刷新当前tab的时间
                        xListLayout.updateRefreshTime();
                    }
                    if (newItems.size() == 0) {
                        //加载更多没有新数据
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getString(R.string.mix_no_more_data), 0);
                        }
                    } else {
                        adapter.appendData(newItems);
                    }
                    // A full page of 20 or more keeps pull-to-load on; 13 items, for example,
                    // turns it off as the end of the list.
                    if (NewsJsonUtil.getLoadedCount() >= 20) {
                        xListLayout.setPullLoadEnable(true);
                    } else {
                        xListLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs even when parsing throws; such exceptions are swallowed, and the list
                    // is still shown.
                    dataIsInView = true;
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Paging maps are left unchanged, so a retry requests the same offset.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });

    }

    /**
     * The flag is true only when the response is a JSON object whose "tag" array has an element at
     * index 0. A missing or empty array throws a JSONException, which is caught and leaves the
     * flag false, and so does any text not starting with "{".
     */
    private void hasNewMsg(String t, DataListView xListLayout) {
        boolean flag = false;
        if (t.startsWith("{")) {
            try {
                JSONArray tagArray = new JSONObject(t).getJSONArray("tag");
                if (tagArray != null && tagArray.get(0) != null) {
                    flag = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        xListLayout.setNewMsg(flag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        if (event != null) {
            // Only REFRESHDATA is handled; any other action is not passed to the superclass
            // either. The event object must be a ColumnBean, and the refresh flag makes the
            // loading layout show while its tags load.
            if (event.action.equals("REFRESHDATA")) {
                super.onEventMainThread(event);
                ColumnBean columnSortBean = (ColumnBean) event.object;
                actionBar.setTitle(columnSortBean.getName());
                loadColumn(columnSortBean, true);
            }
        }
    }
}
