/*
 * A horizontally scrolling row of tabs that follows a pager and marks the selected tab with a
 * highlight block and an underline. Its only direct child must be a RelativeLayout holding the
 * cursor views. When that child is added, the hierarchy listener captures it and inserts a
 * LinearLayout for the tab views, so the child must exist before setModule_data or setTags runs;
 * setTags with a layout id adds it itself. setTags picks the show mode and item width, rebuilds
 * the tab views and, after a short delay, selects the starting tab. While the pager scrolls, move
 * slides the highlight between tabs, and updatePosition sets selection, cursor sizes, centering
 * scroll and external-link jumps.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLayout extends HorizontalScrollView implements ViewGroup.OnHierarchyChangeListener {
    public static final int SHOW_BY_WEIGHT = 1;
    public static final int SHOW_BY_SCOLL = 2;
    public static final int DEFAULT_COUNT = 5;
    private RelativeLayout mContainer;
    private LinearLayout mTagsContainer;
    private RelativeLayout.LayoutParams lpCursor;
    private RelativeLayout.LayoutParams cursorLine_par;
    private ImageView mFadeView;
    private View mCursorView;
    private ImageView mCursorLine;
    protected Context mContext;
    private int tabShowType = SHOW_BY_SCOLL;//默认为分详情
    /**
     * In weight mode, at most this many tabs share the screen width; more tabs get the same width
     * and overflow into scrolling.
     */
    private int maxCount = DEFAULT_COUNT;//作为设置元素个数的变量
    private int tagSize = 0;
    /**
     * Index of the tab updatePosition last selected; getPostion reports it.
     */
    private int postion = 0;
    private DisplayMetrics dm;
    private int itemWidth = 0;
    /**
     * Horizontal padding of each default tab view; initTags zeroes it in weight mode.
     */
    private int tagPading = Util.toDip(12);
    private int tagHeight = 35;
    private float textSize = 15;
    private ColorStateList tabStateList;
    private List<TabData> tags;
    private List<View> tagViews;
    private TabLayout.InitTagCallback initTagCallback;
    private TabPagerView tagPagerView;
    private Map<String, String> module_data;
    /**
     * Set once initTags has shown the fade view, so that updatePosition then toggles it at the
     * last tab.
     */
    private boolean isHasFadeView;
    /**
     * Caches underline widths keyed by tab text, so tabs with identical titles share one entry.
     */
    private HashMap<String, Integer> cursorWidthMap;
    private boolean isOutLink;


    /**
     * Subtracted from the screen width before it is split among tabs in weight mode.
     */
    private int extraWidthPixels = 0;//extra width to offset child
    private OnPageSelectListener pageSelectListener;
    private String columnAverage;
    /**
     * setModuleDataToView applies colors, spacing and show mode only while this is -1; other
     * values keep just height and font size. It must be set before setModule_data to have effect.
     */
    private int style = -1;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        cursorWidthMap = new HashMap<>();
        initData();
    }

    private void initData() {
        setHorizontalScrollBarEnabled(false);
        setOnHierarchyChangeListener(this);
        dm = getResources().getDisplayMetrics();
        tagViews = new ArrayList<>();
    }

    /**
     * Needs the container already captured (mCursorView is used) and this view already attached
     * with layout params, since getLayoutParams is written to.
     */
    private void setModuleDataToView() {
        tagHeight = ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35);
        getLayoutParams().height = Util.toDip(tagHeight);
        textSize = ConfigureUtils.getMultiNum(module_data, "attrs/columnFontSize", 15);
        if (style == -1) {
            tabStateList = ConfigureUtils.getTabTextColor(module_data);
            columnAverage = ConfigureUtils.getMultiValue(module_data, "attrs/columnAverage", "0");
            // columnAverage "0" or "2" means scrolling; any other value, such as "1", splits the
            // width evenly.
            tabShowType = ("0".equals(columnAverage) || "2".equals(columnAverage)) ? SHOW_BY_SCOLL : SHOW_BY_WEIGHT;
            // Example: a columnSpace of 12 is scaled to 8.4 before Util.dip2px converts it.
            tagPading = Util.dip2px(ConfigureUtils.getMultiNum(module_data, "attrs/columnSpace", 12) * 0.7f);
            setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/columnBackgroundColor", "#ffffff"));
            // The alpha string is a 0–1 fraction scaled to 0–255: "1" gives 255, and "0.5" gives
            // 127 because the cast truncates 127.5.
            getBackground().setAlpha((int) (Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/columnBackgroundColorAlpha", "1")) * 255));
            mCursorView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/columnCheckedBackgroundColor", "#00000000"));
            mCursorView.getBackground().setAlpha((int) (Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/columnCheckedBackgroundColorAlpha", "1")) * 255));

            mCursorLine = (ImageView) mContainer.findViewById(R.id.cursor_underline);
            if (mCursorLine != null) {
                mCursorLine.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6"));
                mCursorLine.setImageDrawable(null);//取消掉自带的指示线
                cursorLine_par = (RelativeLayout.LayoutParams) mCursorLine.getLayoutParams();
                cursorLine_par.height = Util.dip2px(ConfigureUtils.getMultiNum(module_data, "attrs/columnUnderLineHeight", 1));
                mCursorLine.setLayoutParams(cursorLine_par);
            }
        }
    }

    public void setUnderLineVisible(boolean isVisible) {
        Util.setVisibility(mCursorLine, isVisible ? View.VISIBLE : View.GONE);
    }

    private void initTagView(RelativeLayout container) {
        mContainer = container;
        mCursorView = mContainer.findViewById(R.id.cursor);
        mTagsContainer = new LinearLayout(getContext());
        // Copies the container's width and height params, which may be MATCH_PARENT or
        // WRAP_CONTENT constants.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mContainer.getLayoutParams().width, mContainer.getLayoutParams().height);
        lp.gravity = Gravity.CENTER;
        mTagsContainer.setLayoutParams(lp);
        // Index 1 requires the container to already have at least one child; otherwise addView
        // throws IndexOutOfBoundsException.
        mContainer.addView(mTagsContainer, 1);//如果Cursor后添加会挡住它
    }

    /**
     * Installs the default tag factory: each tab is the given layout inflated as a TextView,
     * styled with the current textSize, tagPading and tabStateList, so these must be set before
     * the tabs are built.
     */
    public void setTagItemLayout(final int testViewId) {
        initTagCallback = new InitTagCallback() {
            @Override
            public View getView(int position, TabData bean) {
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(testViewId, null);
                textView.setText(bean.getTitle());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);//设置文字大小
                textView.setPadding(tagPading, Util.toDip(2), tagPading, Util.toDip(2));
                if (tabStateList != null) {
                    textView.setTextColor(tabStateList);//设置颜色
                }
                return textView;
            }
        };
    }

    /**
     * Chooses the show mode and item width, then rebuilds the tab views; every setTags overload
     * calls it.
     */
    private void initTags(int postion) {
        //调整类型
        if (tabShowType != SHOW_BY_WEIGHT) {
            // With 4 or fewer tabs and columnAverage "0", the scrolling mode is switched to even
            // weight; a weight mode already set is never switched back to scrolling.
            if (tags.size() <= 4 && "0".equals(columnAverage)) {
                tabShowType = SHOW_BY_WEIGHT;
            } else {
                tabShowType = ("0".equals(columnAverage) || "2".equals(columnAverage)) ? SHOW_BY_SCOLL : SHOW_BY_WEIGHT;
            }
        }
        if (tabShowType == SHOW_BY_WEIGHT) {
            // Even widths come from itemWidth alone, so padding would only shrink the text area.
            tagPading = 0;
        }

        //获取Item宽度
        if (tabShowType == SHOW_BY_SCOLL) {
            // WRAP_CONTENT is negative, so updateTagsView's itemWidth > 0 check leaves each tab's
            // own width in place.
            itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;//如果是详情显示，每一个tagItem默认为 WRAP_CONTENT
            if (mFadeView != null) {
                mFadeView.setVisibility(VISIBLE);
                isHasFadeView = true;
            }
        } else if (tabShowType == SHOW_BY_WEIGHT) {
            if (tags.size() > maxCount) {
                // Example: a 1080px screen, no extra width, maxCount 5 and 7 tabs give 216px per
                // tab, and the last two are reached by scrolling; with 4 tabs each gets 270px.
                itemWidth = (dm.widthPixels - extraWidthPixels) / maxCount;
                if (mFadeView != null) {
                    mFadeView.setVisibility(VISIBLE);
                    isHasFadeView = true;
                }
            } else {
                itemWidth = (dm.widthPixels - extraWidthPixels) / tags.size();
            }
        }
        updateTagsView(postion);
        int time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"menuFirstShowTime","0"));
        // Only when menuFirstShowTime is positive, the main UI is drawer2 and the context is not a
        // ModuleActivity, the row is scrolled back to its start 100ms later.
        if(time>0&&MainUI.drawer2==ConfigureUtils.getMainUI() && !(mContext instanceof ModuleActivity)){
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    TabLayout.this.scrollTo(0,0);
                }
            },100);
        }
    }

    /**
     * Discards and rebuilds every tab view, then schedules selection of currentPosition;
     * mTagsContainer must already exist, so the container child must have been added first.
     */
    public void updateTagsView(final int currentPosition) {
        mTagsContainer.removeAllViews();
        tagViews.clear();
        if (initTagCallback == null) {
            setTagItemLayout(R.layout.default_tag_item_layout);
        }
        for (int i = 0; i < tags.size(); i++) {
            View tagView = initTagCallback.getView(i, tags.get(i));
            mTagsContainer.addView(tagView, i);
            // Each tab takes the TabLayout's own height, which setModuleDataToView sets from
            // columnHeight.
            tagView.getLayoutParams().height = getLayoutParams().height;
            if (itemWidth > 0) {
                tagView.getLayoutParams().width = itemWidth;
            }
            tagViews.add(tagView);
            // The index is stored as the view's tag so the shared click logic can recover it; if
            // parsing fails, the click falls back to tab 0.
            tagView.setTag(i);
            if (i == currentPosition) {
                tagView.setSelected(true);
            } else {
                tagView.setSelected(false);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tPostion = 0;
                    try {
                        tPostion = Integer.parseInt(v.getTag() + "");
                    } catch (Exception e) {
                    }
                    if (null != tagPagerView) {
                        // Clicking only drives the pager and the listener; the tab highlight is
                        // not changed here.
                        tagPagerView.getViewPager().setCurrentItem(tPostion, true);//设置当前item ，是否顺滑
                    }
                    if (null != pageSelectListener) {
                        pageSelectListener.onPageSelect(tPostion);
                    }
                }
            });
        }

        lpCursor = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
        // The 100ms delay gives layout a chance to run first, since updatePosition reads getWidth
        // and getLeft, which are 0 before layout.
        if (null != tags && tags.size() > 0 && tags.size() > currentPosition) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePosition(currentPosition, true);
                    if (null != tagPagerView) {
                        tagPagerView.getViewPager().setCurrentItem(currentPosition, true);
                        tagPagerView.onPageSelected(currentPosition);
                    }
                }
            }, 100);
        }
    }

    /**
     * Called with the pager's scroll progress. The cursor's left and right edges are each
     * interpolated between the current and next tab: with the current tab at 0–200, the next at
     * 200–360 and an offset of 0.25, left is 50, right is 240 and the width is 190.
     */
    public void move(int currentPosition, float currentPositionOffset) {
        View currentTab = mTagsContainer.getChildAt(currentPosition);
        if(currentTab !=null ){
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // The tagSize - 1 bound guarantees that a next tab exists; at the last tab the cursor
            // just covers it.
            if (currentPositionOffset > 0f && currentPosition < tagSize - 1) {
                View nextTab = mTagsContainer.getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabRight = nextTab.getRight();
                // 1. 线性递进算法
                lineLeft = currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight;
            }
            lpCursor.width = (int) (lineRight - lineLeft);
            lpCursor.leftMargin = (int) lineLeft;
            mCursorView.setLayoutParams(lpCursor);
            mCursorView.invalidate();
        }

    }


    /**
     * Moves the selection from postion to pos. An out-of-range index for either falls back to tab
     * 0. When widthUnderline is true, it also resizes the highlight to the tab and the underline
     * to the text.
     */
    public void updatePosition(int pos, boolean widthUnderline) {
        if (tagViews == null || tagViews.size() == 0) {
            return;
        }

        View VNext;
        View VCur;
        if(pos<tagViews.size()){
            VNext = tagViews.get(pos);
        }else {
            VNext= tagViews.get(0);
        }
        if(postion<tagViews.size()) {
            VCur = tagViews.get(postion);
        } else {
            VCur = tagViews.get(0);
        }
        //判断是否在最后的item,如果在设置fadeView 隐藏
        if (mFadeView != null && isHasFadeView) {
            if (pos == tagViews.size() - 1) {
                if (mFadeView.getVisibility() != GONE) {
                    mFadeView.setVisibility(GONE);
                }
            } else {
                if (mFadeView.getVisibility() != VISIBLE) {
                    mFadeView.setVisibility(VISIBLE);
                }
            }
        }
        // A repeat call for the tab that is already selected, with a cached underline width,
        // returns early, skipping the scroll and the link handling.
        if (VNext == VCur && VCur.isSelected() && VNext instanceof TextView) {
            String text = ((TextView) VNext).getText().toString();
            if (cursorWidthMap.containsKey(text) && cursorWidthMap.get(text) > 0) {
                return;
            }
        }
        //设置Item选中状态
        VCur.setSelected(false);
        VNext.setSelected(true);
        int width, posNext;
        if (widthUnderline) {
            width = VNext.getWidth();
            posNext = VNext.getLeft();
            lpCursor = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
            lpCursor.width = width;
            lpCursor.leftMargin = posNext;
            mCursorView.setLayoutParams(lpCursor);
            mCursorView.invalidate();
            if (VNext instanceof TextView) {
                String text = ((TextView) VNext).getText().toString();
                int cursorWidth;
                if (cursorWidthMap.containsKey(text)) {
                    cursorWidth = cursorWidthMap.get(text);
                } else {
                    Rect bounds = new Rect();
                    TextPaint paint = ((TextView) VNext).getPaint();
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    // The underline is the text's measured width plus Util.toDip(13); it is
                    // computed once per distinct text, then read from the cache.
                    cursorWidth = bounds.width() + Util.toDip(13);
                    cursorWidthMap.put(text, cursorWidth);
                }
                if (mCursorLine != null) {
                    cursorLine_par = (RelativeLayout.LayoutParams) mCursorLine.getLayoutParams();
                    cursorLine_par.width = cursorWidth;
                    mCursorLine.setLayoutParams(cursorLine_par);
                }
            }
        }
        postion = pos;
        int[] location = new int[2];
        VNext.getLocationOnScreen(location);
        // Scrolls by the distance from the tab's center to the screen center: at x=900 with width
        // 200 on a 1080px screen, that is 900 - 540 + 100 = 460 to the right.
        if ((location[0] + VNext.getWidth() / 2) != (dm.widthPixels / 2)) {
            smoothScrollBy(location[0] - dm.widthPixels / 2 + VNext.getWidth() / 2, 0);
        }
        // Reset on every selection, so isOutLink reports only whether this selection opened a
        // link.
        setOutLink(false);
        if (tags.get(pos).getTag() instanceof TagBean) {
            TagBean bean = (TagBean) tags.get(pos).getTag();
            if (!TextUtils.isEmpty(bean.getLinkUrl())
                    && !bean.getLinkUrl().startsWith("mxuinner://")) {
                setOutLink(true);
                Go2Util.goTo(mContext, "", bean.getLinkUrl(), "", null);
                //延时一段时间 回到首条标签
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentIndex(0);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Any RelativeLayout child, whether from XML or from setTags with a layout id, is taken as
        // the container, and its tag row is created here.
        if (child instanceof RelativeLayout) {
            initTagView((RelativeLayout) child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }

    public void setExtraWidthPixels(int extraWidthPixels) {
        this.extraWidthPixels = extraWidthPixels;
    }

    /**
     * An empty or null list throws; otherwise the tabs are rebuilt with tab 0 selected.
     */
    public void setTags(List<TabData> tags) {
        if (tags == null || tags.size() == 0) {
            throw new RuntimeException("标签数不能为0");
        }
        this.tags = tags;
        tagSize = tags.size();
        initTags(0);
    }

    public void setTags(int postion, List<TabData> tags) {
        if (tags == null || tags.size() == 0) {
            throw new RuntimeException("标签数不能为0");
        }
        this.tags = tags;
        tagSize = tags.size();
        initTags(postion);
    }

    public void setTags(List<TabData> tags, int titleLayout) {
        if (tags == null || tags.size() == 0) {
            throw new RuntimeException("标签数不能为0");
        }
        this.tags = tags;
        tagSize = tags.size();
        // Inflates the container and adds it, which triggers onChildViewAdded before initTags
        // runs; HorizontalScrollView throws if it already has a child.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(titleLayout, null);
        addView(layout);
        initTags(0);
    }

    public void setTagPagerView(TabPagerView idd) {
        this.tagPagerView = idd;
    }

    public void setFadeView(ImageView mFadeView) {
        this.mFadeView = mFadeView;
    }

    public void setInitTagCallback(TabLayout.InitTagCallback initTagCallback) {
        this.initTagCallback = initTagCallback;
    }

    /**
     * Applies the configuration at once, so the container must already be captured and this view
     * must have layout params.
     */
    public void setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
        setModuleDataToView();
    }

    public List<View> getTagViews() {
        return tagViews;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isOutLink() {
        return isOutLink;
    }

    public void setOutLink(boolean isOutLink) {
        this.isOutLink = isOutLink;
    }

    /**
     * A value set here survives setModuleDataToView only while style is not -1, and initTags may
     * still switch scrolling to weight.
     */
    public void setShowType(int showType) {
        tabShowType = showType;
    }

    public void setTabStateList(ColorStateList tabStateList) {
        this.tabStateList = tabStateList;
    }

    /**
     * Drives only the pager and the listener; the tab visuals update when those call back, for
     * example into updatePosition.
     */
    public void setCurrentIndex(int index) {
          if (tagPagerView != null) {
              tagPagerView.getViewPager().setCurrentItem(index, true);
          }
          if (pageSelectListener != null) {
              pageSelectListener.onPageSelect(index);
          }
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public int getTagHeight() {
        return tagHeight;
    }

    public float getTextSize() {
        return textSize;
    }

    public View getCursorView() {
        return mCursorView;
    }

    public int getPostion() {
        return postion;
    }

    public int getSize() {
        return tagSize;
    }

    public List<TabData> getTags() {
        return tags;
    }

    /**
     * Supplies the view for each tab; if none is set, updateTagsView installs the default text
     * layout.
     */
    public interface InitTagCallback {
        public View getView(int position, TabData bean);
    }
}
