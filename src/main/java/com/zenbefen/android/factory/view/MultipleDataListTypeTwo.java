/*
 * Shows a set of list pages, one per column tab, inside the parent pager. show builds one
 * DataListView per tab, or a single page when columns are hidden or a drop column style is set. It
 * caches each view in dataViews so a later show reuses it, then passes the page views and tabs to
 * the parent. Each new list gets a TDataAdapterTypeTwo, three header views and, when flagged, a
 * request for second-level tags. onPageSelected starts the delayed first load of the chosen page,
 * and openColumnSort opens a TagSortUtil over the tag beans gathered by the last show. The setters
 * are read by show, so they must be called before it.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.TagSortUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListHeadViewForGZ;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.WaterFallViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.tab.ColumnStyleEnum;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class MultipleDataListTypeTwo extends SimplePagerView implements BaseDataList {

    /**
     * Both list-type values build the same two-column WaterFallViewLayout with 2 dp side padding;
     * any other listType value builds a plain ListViewLayout.
     */
    public static final int LIST_WATERFALLSFLOW = 1;
    public static final int LIST_WATERFALLSFLOW2 = 2;

    private DataLoadListener dataLoadListener;
    private String name, haveSecondColumn, fid;
    private FinalDb fdb;
    private List<TabData> tabs;
    private TagSortUtil.ITagSort listener;
    /**
     * Rebuilt on every show from the tabs that carry a TagBean, and handed to the column sorter.
     */
    private ArrayList<TagBean> tagBeans = new ArrayList<TagBean>();
    /**
     * Page views keyed by the tab's TagBean id when it has one, else by the page index as a
     * string, such as "0"; kept across show calls unless show is called with isChangedTab.
     */
    private HashMap<String, DataListView> dataViews = new HashMap<String, DataListView>();
    private List<TagBean> net_list = new ArrayList<>();
    private TagSortUtil sortUtil;
    /**
     * Top margin given to each new list view and to its sub-tag views; 0 dp after the constructor,
     * raised by show.
     */
    private int listTopMargin = 0;
    private int bottomMargin = 20;
    private LinearLayout empty_view;
    /**
     * Tab selected by show when index is still 0.
     */
    private int dynamicChangeIndex;
    private String shouldShowSlideTitle;
    private Map<String, String> list_data;
    private Context mContext;

    /**
     * list_data is the parsed "_listStyleSet" entry of module_data, or null when module_data is
     * null; isVodTypeTwo comes from the template setting and is handed to every adapter built in
     * show.
     */
    public MultipleDataListTypeTwo(Context context, boolean showColumn, String showTitle, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        mContext = context;
        empty_view = (LinearLayout) tabPagerView.findViewById(R.id.empty_view);
        isShowColumn = showColumn;
        listTopMargin = Util.toDip(0);
        // The tab strip's top margin is pinned to the 0 dp value set just above.
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        shouldShowSlideTitle = showTitle;
        list_data = module_data != null ? ConfigureUtils.toMap(module_data.get("_listStyleSet")) : null;
        isVodTypeTwo = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "navToNewVodDetail", 0);
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    private int listType;

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setTabListener(TagSortUtil.ITagSort listener) {
        this.listener = listener;
    }

    public void setDynamicChangeTabIndex(int dynamicChangeIndex) {
        this.dynamicChangeIndex = dynamicChangeIndex;
    }

    public void setNetList(List<TagBean> list) {
        net_list = list;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb db) {
        fdb = db;
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean islocal) {
        show(islocal, false);
    }

    /**
     * With isChangedTab false, the list top margin is recomputed: 35 dp for the Default column
     * style and SMALLTABHIGHT for around; with isChangedTab true the margin from the earlier call
     * is kept.
     */
    public void show(boolean islocal, boolean isChangedTab) {
        if (!isChangedTab) {
            if (isShowColumn && this.columnStyle == ColumnStyleEnum.Default) {
                listTopMargin = Util.toDip(35);
            } else if (isShowColumn && this.columnStyle == ColumnStyleEnum.around) {
                listTopMargin = SMALLTABHIGHT;
            }
        }
        if (isShowColumn) {
            if ("1".equals(module_data.get("attrs/columnAverage"))) {
                tabLayout.setShowType(1);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // With columns hidden, the tabs are replaced by one placeholder tab, so exactly one
            // page is built.
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null) views = new ArrayList<>();
        List<View> newViews = new ArrayList<>();
        int tabpagersize = tabs.size();
        // The three drop styles fall through to the same assignment, so only the first tab gets a
        // page.
        switch (columnStyle) {
            case drop:
            case drop_fullpop:
                // 显示下拉按钮，栏目不能滑动。
            case drop_nopop:
                tabpagersize = 1;
        }
        // Any style other than Default hides the tab strip, even when columns are shown.
        if (columnStyle != ColumnStyleEnum.Default) {
            tabLayout.setVisibility(View.GONE);
            // 隐藏标题栏系统分割线
            actionBar.hideDivider();
        }
        // A changed tab set drops every cached view, so each tab gets a newly built one.
        if (isChangedTab) {
            this.dataViews.clear();
            this.dataViews = new HashMap<>();
        }
        tagBeans.clear();
        tagBeans = new ArrayList<>();
        for (int i = 0; i < tabpagersize; i++) {
            final TabData mTabData = tabs.get(i);
            TagBean tagBean = null;
            if (mTabData.getTag() instanceof TagBean) {
                tagBean = (TagBean) mTabData.getTag();
            }
            DataListView listView;
            // List views are reused by key: pages beyond the number already built, or whose tag id
            // or index string has no view yet, get a new view; others reuse the one stored under it.
            if (i >= this.dataViews.size() || !this.dataViews.containsKey(tagBean != null && !TextUtils.isEmpty(tagBean.getId()) ? tagBean.getId() : "" + i)) {
                // Recomputed for each new view: 20 px, plus the menu height converted from dp when
                // the main UI is tabbed. For example, menuActualHeight 50 gives 20 + toDip(50).
                bottomMargin = 20;
                if (ConfigureUtils.mainUI == MainUI.tabbed) {
                    bottomMargin = bottomMargin + Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 1)));
                }
                if (listType == LIST_WATERFALLSFLOW) {
                    listView = new WaterFallViewLayout(mContext, null, listTopMargin, bottomMargin);
                    listView.getView().setPadding(Util.toDip(2), 0, Util.toDip(2), 0);
                    listView.setColumnCount(2);
                } else if (listType == LIST_WATERFALLSFLOW2) {
                    listView = new WaterFallViewLayout(mContext, null, listTopMargin, bottomMargin);
                    listView.getView().setPadding(Util.toDip(2), 0, Util.toDip(2), 0);
                    listView.setColumnCount(2);
                } else {
                    listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                }

                if (columnStyle != ColumnStyleEnum.drop_fullpop) {
                    if (tagBean != null) {
                        if (ConvertUtils.toBoolean(tagBean.getHaveSecondColumn())) {
                            //是否加载二级栏目
                            listView.setModule_data(module_data);
                            loadSubTag(listView, tagBean);
                        }
                    } else {
                        if (ConvertUtils.toBoolean(this.haveSecondColumn)) {
                            //是否加载二级栏目
                            listView.setModule_data(module_data);
                            tagBean = new TagBean();
                            tagBean.setId(fid);
                            tagBean.setName(name);
                            loadSubTag(listView, tagBean);
                        }
                    }
                }
                listView.setListLoadCall(dataLoadListener);
                // Stays 0 when there is at most one tab, otherwise equals the tab count; the drop
                // headers below receive it.
                int tagsize = 0;
                if (tabs != null && tabs.size() > 1) {
                    tagsize = tabs.size();
                }

                // Each drop style sets up its header differently. drop adds a column header view
                // to the list, while drop_nopop and drop_fullpop write the drop title into the
                // action bar with a right or a bottom arrow image.
                if (this.columnStyle == ColumnStyleEnum.drop) {
                    listView.setColumnHeaderView(getColumnHeadView(), actionBar, ConfigureUtils.getMultiValue(module_data, "name",
                            ""), tagsize, tabs.get(0).getTitle());
                } else if (this.columnStyle == ColumnStyleEnum.drop_nopop) {
                    actionBar.setDividerVisible(true);
                    TextView droptitle = actionBar.getDropTitle();
                    droptitle.setText(tabs.get(0).getTitle());
                    ListHeadViewForGZ.setDropRightImg(mContext, 1, tagsize, actionBar);
                } else if (this.columnStyle == ColumnStyleEnum.drop_fullpop) {
                    actionBar.setDividerVisible(true);
                    TextView droptitle = actionBar.getDropTitle();
                    droptitle.setText(ConfigureUtils.getMultiValue(module_data, "name",
                            ""));
                    ListHeadViewForGZ.setDropBottomImg(mContext, 1, tagsize, actionBar);
                }
                listView.setHeaderView(getSlideImage());
                listView.setSecondHeaderView(getNewMessageView());
                listView.setCardHeaderView(getCardHeaderView());
                // Each new page gets its own adapter built from this view's module data, list
                // style, slide-title flag and list type.
                TDataAdapterTypeTwo adapter = new TDataAdapterTypeTwo(mContext, null, fdb, isVodTypeTwo);
                adapter.setModuleData(module_data, list_data);
                adapter.setShouldShowSlideTitle(shouldShowSlideTitle);
                adapter.setListType(listType);
                listView.setAdapter(adapter);
                listView.setEmptyImage(R.drawable.nodata_pic);
                listView.setPullLoadEnable(false);
                listView.setListLoadCall(dataLoadListener);

                // Key rule shared with the reuse branch: a non-empty tag id if present, else the
                // index string. Beans without an id still go into tagBeans.
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) {
                    tagBeans.add(tagBean);
                    dataViews.put(tagBean.getId(), listView);
                } else if (tagBean != null) {
                    tagBeans.add(tagBean);
                    dataViews.put("" + i, listView);
                } else {
                    dataViews.put("" + i, listView);
                }
            } else {
                // Reuse path: the cached view is looked up with the same key rule, and its tag
                // bean is added again to the freshly cleared tagBeans.
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId()))
                    listView = dataViews.get(tagBean.getId());
                else listView = dataViews.get("" + i);

                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) { // 将tagbean添加到tagbeans里面

                    tagBeans.add(tagBean);
                    dataViews.put(tagBean.getId(), listView);
                } else if (tagBean != null) {
                    tagBeans.add(tagBean);
                    dataViews.put("" + i, listView);
                } else {
                    dataViews.put("" + i, listView);
                }
            }
            // Runs for new and reused views alike, so every show refreshes the local flag and the
            // tab data of every page.
            listView.setLocal(islocal);
            listView.setTabData(mTabData);
            newViews.add(listView.getView());
        }
        setViews(newViews);
        // A nonzero index wins; otherwise dynamicChangeIndex is used. For example, index 0 and
        // dynamicChangeIndex 2 select tab 2.
        tabLayout.setTags(index == 0 ? dynamicChangeIndex : index, tabs);
    }

    public int index;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The request URL is the "column_url" from the module's "api" map plus the tag's fid and name.
     * On success the tags are wrapped as TabData and handed to the list with the margins current
     * when the response arrives. A null parse result leaves the list unchanged, and no error
     * listener is passed.
     */
    private void loadSubTag(final DataListView listView, TagBean tagBean) {
        String subTagUrl = ConfigureUtils.getUrl(module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null, "column_url", null)
                + "&fid=" + tagBean.getId() + "&name=" + tagBean.getName();
        DataRequestUtil.getInstance(mContext).request(subTagUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                ArrayList<TagBean> tag_list = JsonUtil.getTagBeanList(json);
                if (tag_list != null) {
                    List<TabData> datas = new ArrayList<TabData>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    listView.setSubTagDates(datas, listTopMargin, bottomMargin);
                }
            }
        }, null);
    }

    /**
     * 栏目头部，默认具备下拉功能
     */
    private View getColumnHeadView() {
        ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
        view.setDate(module_data, "");
        return view;
    }

    /**
     * Height is slideHeight (default 200) scaled by parseSize320, unless a ratio other than "0" is
     * set. Then height = width / ratio, e.g. width 720 and ratio "2" give 360; an unparsable ratio
     * falls back to 1, giving height equal to width. The slide starts hidden.
     */
    private SlideImageView getSlideImage() {
        int width = Variable.WIDTH;
        int height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));
        String radio = ConfigureUtils.getMultiValue(module_data, "attrs/slideImageHeightAsWidthRatio", "");
        if (!TextUtils.isEmpty(radio) && !"0".equals(radio)) {
            height = (int) (width / ConvertUtils.toFloat(radio, 1f));
        }
        SlideImageView slideImageView = new SlideImageView(mContext, module_data, width,
                height).setPageIndicator(SlideImageView.CIRCLEPOINT);
        slideImageView.setVisibility(View.GONE);
        return slideImageView;
    }

    /**
     * The latest-news header starts hidden; its colors, bold type and padding are fixed here.
     */
    private TextView getNewMessageView() {
        TextView textView = Util.getNewTextView(mContext);
        textView.setText(mContext.getString(R.string.mix_newest_news));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.parseColor("#ff8a08"));
        textView.setBackgroundColor(Color.parseColor("#000000"));
        textView.setTextSize(Util.dip2px(7));
        textView.setPadding(Util.dip2px(10), Util.dip2px(10), 0, Util.dip2px(10));
        textView.setVisibility(View.GONE);
        return textView;
    }

    private int isVodTypeTwo;

    private View getCardHeaderView() {
        return new CardItemView(mContext, module_data);
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * While the sort popup is showing, the back key is consumed on both down and up, but the popup
     * is only updated on ACTION_UP, so one press triggers one update.
     */
    public void setContentView(View mContentView) {
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (sortUtil != null && sortUtil.stateIsShow() && keyCode == KeyEvent.KEYCODE_BACK) {
                    // 判断点击类型
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        sortUtil.update();
                    }
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    protected void openColumnSort() {
        if (sortUtil == null) {
            sortUtil = new TagSortUtil(tagBeans, empty_view, mContext, index, listener,
                    fdb, ConfigureUtils.getMultiValue(module_data, "sign", "news"));
            sortUtil.setHeaderView(tab_right_sort, tab_sort_top_layout, viewPager);
            sortUtil.initPopWindow();
        }

        if (sortUtil.update()) {
            sortUtil.resetData(tagBeans, index);
            tabLayout.setUnderLineVisible(false);
        }

        sortUtil.setNetList(net_list);
    }

    /**
     * Only acts while the sort popup is showing: it refreshes the sorter with the current tag
     * beans and index.
     */
    public void reSetSortColumnDragBase() {
        if (sortUtil != null && sortUtil.stateIsShow()) {
            sortUtil.resetData(tagBeans, index);
            tabLayout.setUnderLineVisible(false);
        }
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public void setListAdapterType(int adapterType) {
    }

    /**
     * Records the selected page as index. The header of the page-0 adapter is kept in
     * staticSlideImageView; a failed cast or an empty page list is printed and ignored.
     */
    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        tabLayout.setUnderLineVisible(true);
        index = position;
        try {
            DataListView lv = (DataListView) views.get(0);
            View siv = ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
            staticSlideImageView = siv;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first load of the selected page is delayed by 300 ms and uses the view built for
        // that page position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DataListView) views.get(position)).firstLoad();
            }
        }, 300);

        if (actionBar != null) {
            // The drawable position is 3 for drop_fullpop and 2 for every other style; the action
            // bar is then pointed at the selected page's list.
            actionBar.setDrawablePosition(columnStyle == ColumnStyleEnum.drop_fullpop ? 3 : 2);
            actionBar.setListView(((DataListView) views.get(position)).getListView());
        }
    }

    private View staticSlideImageView;

    /**
     * True only on page 0 when its adapter header is a slide at its first image, or when there is
     * no slide header; false on every other page.
     */
    @Override
    public boolean isNonLeftView() {
        boolean isSlideShow = false;
        int position = getTagLayout().getPostion();
        if (position == 0 && views != null && views.size() > 0) {
            DataListView lv = (DataListView) views.get(0);
            View siv = ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();

            if (siv != null && siv instanceof SlideImageView) {
                isSlideShow = ((SlideImageView) siv).getCurrentPos() == 0;
            } else {
                isSlideShow = true;
            }
        }
        return isSlideShow;
    }

    @Override
    public void reinit() {
        if (null != staticSlideImageView) {
            try {
                DataListView lv = (DataListView) views.get(getTagLayout().getPostion());
                ((TDataAdapterTypeTwo) lv.getAdapter()).getHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destory() {
        if (null != staticSlideImageView) {
        }
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
