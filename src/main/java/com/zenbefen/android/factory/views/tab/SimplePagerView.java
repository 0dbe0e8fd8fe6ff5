/*
 * Container that inflates a tab-bar-and-ViewPager layout and keeps the two in step. The
 * constructor routes pager scroll offsets to TabLayout.move. It routes page selection to the
 * overridable onPageSelected, which updates the tab and then the OnPageSelectListener. The tab
 * layout is also handed this view through setTagPagerView. Pages are supplied later through
 * setViews. Settings read from module_data choose the column style and whether the sort button
 * shows.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BusViewPager;

import java.util.List;
import java.util.Map;

/**
 * 标签栏加分页：tagPagerLayoutId 布局里有 TabLayout（tag_layout）和 ViewPager（tag_pager），
 * 标签栏盖在分页上方，页面自己用 listTopMargin 让位。
 * 翻页时标签游标跟随，选中页后回调 onPageSelected（子类在这里加载该页）和 OnPageSelectListener。
 * 模块配置 attrs/openColumnSort 为 1 时标签栏右边有栏目排序按钮（tab_right_sort），点它调 openColumnSort。
 */
public class SimplePagerView extends RelativeLayout implements TabPagerView {
    protected Context mContext;
    protected Map<String, String> module_data;
    protected HogeActionBar actionBar;
    protected View tabPagerView;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected View tab_right_sort;
    protected RelativeLayout tab_sort_top_layout;
    protected List<View> views;
    protected int listTopMargin = 0;
    protected boolean isShowColumn;
    protected ColumnStyleEnum columnStyle = ColumnStyleEnum.Default;
    /**
     * around 样式小标签栏的高度
     */
    protected final int SMALLTABHIGHT = Util.toDip(30);
    protected Handler handler = new Handler();
    private OnPageSelectListener mPageSelectListener;

    /**
     * Built from XML, module_data and actionBar stay null and the default layout is used.
     */
    public SimplePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(R.layout.default_tag_pager_layout);
    }

    public SimplePagerView(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        mContext = context;
        this.module_data = module_data;
        this.actionBar = actionBar;
        initView(tagPagerLayoutId);
    }

    private void initView(int tagPagerLayoutId) {
        // Inflating with this as parent but not attached keeps the XML root's layout params;
        // addView then attaches it.
        tabPagerView = LayoutInflater.from(mContext).inflate(tagPagerLayoutId, this, false);
        addView(tabPagerView);
        tabLayout = (TabLayout) tabPagerView.findViewById(R.id.tag_layout);
        // tag_pager must be a BusViewPager, since the casts below and in setEnablePager rely on
        // it.
        viewPager = (ViewPager) tabPagerView.findViewById(R.id.tag_pager);
        tab_right_sort = tabPagerView.findViewById(R.id.tab_right_sort);
        tab_sort_top_layout = (RelativeLayout) tabPagerView.findViewById(R.id.tab_sort_top_layout);
        // 默认可以左右滑动翻页
        ((BusViewPager) viewPager).setScrollable(true);
        // 没有模块配置时按默认样式（标签栏要靠它找到下划线）
        tabLayout.setModule_data(module_data);
        // A missing or unknown value becomes Default, because parseEnum ignores case and returns
        // Default for any unmatched name.
        columnStyle = ColumnStyleEnum.parseEnum(ConfigureUtils.getMultiValue(module_data, "attrs/columnStyle", "default"));
        if (tab_right_sort != null) {
            // Only the value 1 shows the button. The layout may omit tab_right_sort, hence the
            // null check.
            tab_right_sort.setVisibility(ConfigureUtils.getMultiNum(module_data, "attrs/openColumnSort", 0) == 1 ? View.VISIBLE : View.GONE);
            tab_right_sort.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openColumnSort();
                }
            });
        }
        tabLayout.setTagPagerView(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Feeds the fractional scroll so the tab indicator moves with the finger between
                // pages.
                tabLayout.move(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Calls through this so that subclass overrides receive the selection.
                SimplePagerView.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置页面（会替换原有页面）
     */
    public void setViews(List<View> views) {
        this.views = views;
        // A fresh adapter is installed each time rather than updating the old one, and the list is
        // kept in views.
        viewPager.setAdapter(new MyPagerAdapter(views));
    }

    /**
     * 选中某页：标签跟随，并通知 OnPageSelectListener；子类覆盖时先调 super
     */
    @Override
    public void onPageSelected(int position) {
        // The tab is updated before the listener is told.
        tabLayout.updatePosition(position, true);
        if (mPageSelectListener != null) {
            mPageSelectListener.onPageSelect(position);
        }
    }

    /**
     * 点了栏目排序按钮，有栏目排序的子类在这里打开排序面板
     */
    protected void openColumnSort() {
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        mPageSelectListener = pageSelectListener;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabLayout getTagLayout() {
        return tabLayout;
    }

    /**
     * 是否显示标签栏
     */
    public void enableTabBar(boolean enable) {
        // GONE hides the tab bar and removes it from layout.
        tabLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否允许左右滑动翻页
     */
    public void setEnablePager(boolean enable) {
        ((BusViewPager) viewPager).setScrollable(enable);
    }
}
