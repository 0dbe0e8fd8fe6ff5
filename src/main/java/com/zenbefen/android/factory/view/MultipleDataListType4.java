/*
 * Shows a pager of data lists, one per tab, each a ListViewLayout backed by a TDataAdapterTypeTwo
 * adapter. show reads the tabs, load listener and database set earlier. It builds or reuses a list
 * per tab, keyed in dataViews by tag id or index, and hands the pages to the pager and the tab
 * strip. Selecting a page starts that list's first load after a short delay and points the action
 * bar at it. isNonLeftView reports whether the first tab is at its first slide.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.tab.ColumnStyleEnum;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class MultipleDataListType4 extends SimplePagerView implements BaseDataList {
    private Context mContext;
    private List<TabData> tabs;
    private ArrayList<TagBean> tagBeans = new ArrayList<>();
    /**
     * Cache of built lists, keyed by the tag id when the tab's tag has one and by the tab index as
     * a string otherwise. It is cleared only when show is called with isChangedTab.
     */
    private HashMap<String, DataListView> dataViews = new HashMap<>();
    /**
     * Starts at zero and becomes 35 dp in show when columns are shown in the default style; only
     * lists created after that get the new top margin.
     */
    private int listTopMargin = 0;
    private DataLoadListener dataLoadListener;
    private FinalDb fdb;
    private String shouldShowSlideTitle;
    private int listType;
    private Map<String, String> list_data;
    /**
     * Reset to 20 for each new list, then raised by the menu height when the main UI is tabbed.
     */
    private int bottomMargin = 20;

    public MultipleDataListType4(Context context, boolean isShowColumn, String showTitle, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        mContext = context;

        this.isShowColumn = isShowColumn;
        // The tab strip's top margin is set here from the initial zero; the later change in show
        // does not move the strip.
        listTopMargin = Util.toDip(0);
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        this.shouldShowSlideTitle = showTitle;
        // List style settings are parsed from the module's _listStyleSet entry, or left null when
        // there is no module data.
        this.list_data = module_data != null ? ConfigureUtils.toMap(module_data.get("_listStyleSet")) : null;
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
        this.fdb = fdb;
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isLocal) {
        show(isLocal, false);
    }

    public void show(boolean isLocal, boolean isChangedTab) {
        if (isShowColumn && columnStyle == ColumnStyleEnum.Default)
            listTopMargin = Util.toDip(35);
        // With columns hidden, a single placeholder tab replaces the tab list, so exactly one list
        // is built and the tab strip is hidden.
        if (isShowColumn) {
            if ("1".equals(module_data.get("attrs/columnAverage"))) {
                tabLayout.setShowType(1);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null) {
            views = new ArrayList<>();
        }
        List<View> newViews = new ArrayList<>();
        int tabpagersize = tabs.size();
        // Drop-down column styles build one page whatever the tab count; e.g. five tabs in drop
        // style build only the list for tab 0.
        switch (columnStyle) {
            case drop:
            case drop_fullpop://下拉栏目样式
            case drop_nopop: {
                tabpagersize = 1;
                break;
            }
        }
        // Any non-default column style hides the tab strip and the action bar divider.
        if (this.columnStyle != ColumnStyleEnum.Default) {
            tabLayout.setVisibility(View.GONE);
            actionBar.hideDivider();
        }
        if (isChangedTab) {
            dataViews.clear();
            dataViews = new HashMap<>();
        }
        tagBeans.clear();
        // tagBeans is rebuilt in tab order on every show and holds only the tabs whose tag is a
        // TagBean.
        tagBeans = new ArrayList<>();
        for (int i = 0; i < tabpagersize; i++) {
            TabData mTabData = tabs.get(i);
            TagBean tagBean = null;
            if (mTabData.getTag() instanceof TagBean) {
                tagBean = (TagBean) mTabData.getTag();
            }
            DataListView listView;
            // A new list is made for indexes beyond the cached count or for keys with no cached
            // list; otherwise the cached list for the key is reused.
            if (i >= dataViews.size() || !dataViews.containsKey(tagBean != null && !TextUtils.isEmpty(tagBean.getId()) ? tagBean.getId() : i + "")) {
                bottomMargin = 20;
                // The menu height falls back from menuActualHeight to menuHeight and then to 1
                // before conversion to dp.
                if (ConfigureUtils.mainUI == MainUI.tabbed)
                    bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 1)));

                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                // Each new list gets its own hidden slide header.
                listView.setHeaderView(getSlideImage());

                // The adapter is created with no item callback and takes the module settings, the
                // slide title flag and the list type.
                TDataAdapterTypeTwo dataListAdapter = new TDataAdapterTypeTwo(mContext, null, fdb, 0);
                dataListAdapter.setModuleData(module_data, list_data);
                dataListAdapter.setShouldShowSlideTitle(shouldShowSlideTitle);
                dataListAdapter.setListType(listType);
                listView.setAdapter(dataListAdapter);

                listView.setEmptyImage(R.drawable.nodata_pic);
                listView.setPullLoadEnable(false);
                listView.setListLoadCall(dataLoadListener);
                // Lists are keyed by tag id when present and by tab index otherwise.
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) {
                    tagBeans.add(tagBean);
                    dataViews.put(tagBean.getId(), listView);
                } else if (tagBean != null) {
                    tagBeans.add(tagBean);
                    dataViews.put(i + "", listView);
                } else {
                    dataViews.put(i + "", listView);
                }

            } else {
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) {
                    // A cached list is looked up under the same key rule used when it was stored.
                    listView = dataViews.get(tagBean.getId());
                } else {
                    listView = dataViews.get(i + "");
                }
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) {
                    tagBeans.add(tagBean);
                    dataViews.put(tagBean.getId(), listView);
                } else if (tagBean != null) {
                    tagBeans.add(tagBean);
                    dataViews.put(i + "", listView);
                } else {
                    dataViews.put(i + "", listView);
                }
            }
            // Every list, new or cached, receives the current local flag and its tab data.
            listView.setLocal(isLocal);
            listView.setTabData(mTabData);
            newViews.add(listView.getView());
        }
        // The pager gets only the built pages, while the tab strip gets the full tab list.
        setViews(newViews);
        tabLayout.setTags(tabs);

    }

    /**
     * Builds a hidden slide header by the same sizing rule as
     * MXUDataAdapterType3.getSlideImageView: the configured slideHeight, or the width divided by a
     * non-zero ratio, e.g. 720 / 1.5 = 480.
     */
    private SlideImageView getSlideImage() {
        int width = Variable.WIDTH;
        int height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));

        String radio = ConfigureUtils.getMultiValue(module_data, "attrs/slideImageHeightAsWidthRatio", "");
        if (!TextUtils.isEmpty(radio) && !"0".equals(radio)) {
            height = (int) (width / ConvertUtils.toFloat(radio, 1f));
        }
        SlideImageView slideImageView = new SlideImageView(mContext, module_data, width, height).setPageIndicator(SlideImageView.CIRCLEPOINT);
        slideImageView.setVisibility(View.GONE);
        return slideImageView;
    }

    @Override
    public void setListAdapterType(int type) {

    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    /**
     * Set in onPageSelected from the header of page 0's adapter; reinit and destory only check it
     * for null.
     */
    private View staticSlideImageView;

    @Override
    public void onPageSelected(final int position) {
        // Captures the header of page 0 whichever page is selected; a failed cast or missing page
        // is only logged.
        super.onPageSelected(position);
        tabLayout.setUnderLineVisible(true);
        try {
            DataListView lv = ((DataListView) views.get(0));
            View siv = ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
            this.staticSlideImageView = siv;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selected list's first load runs 300 ms later on the pager's handler and reads views
        // at that time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DataListView) views.get(position)).firstLoad();
            }
        }, 300);

        if (actionBar != null) {
            // The drawable position is 3 for the full-pop drop style and 2 otherwise, and the
            // action bar tracks the selected list's ListView.
            actionBar.setDrawablePosition(columnStyle == ColumnStyleEnum.drop_fullpop ? 3 : 2);
            actionBar.setListView(((DataListView) views.get(position)).getListView());
        }
    }

    @Override
    public boolean isNonLeftView() {
        boolean isTop = false;
        if (getTagLayout().getPostion() == 0) {
            if (views != null && views.size() > 0) {
                DataListView lv = ((DataListView) views.get(0));
                View siv = ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
                if (siv == null) {
                    isTop = true;
                } else {
                    if (siv instanceof SlideImageView) {
                        isTop = ((SlideImageView) siv).getCurrentPos() == 0;
                    } else {
                        isTop = true;
                    }
                }
            }
        }
        return isTop;
    }

    @Override
    public void reinit() {
        // Acts only after onPageSelected has captured a header; it reads the current tab's adapter
        // header and logs any failure.
        if (staticSlideImageView != null) {
            try {
                DataListView lv = ((DataListView) views.get(getTagLayout().getPostion()));
                ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destory() {
        if (staticSlideImageView != null) {
        }
    }

}
